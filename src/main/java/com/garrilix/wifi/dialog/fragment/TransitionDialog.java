package com.garrilix.wifi.dialog.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.BaseDialog;
import com.garrilix.wifi.listener.ActionCallback;

/**
 * Step between picking an amount and the withdraw of a new user: shows the amount; "continue"
 * closes the dialog and runs the continue action (a reward video, then the withdraw request).
 */
public class TransitionDialog extends BaseDialog {

    public String money;
    public ActionCallback continueAction;

    public static TransitionDialog newInstance() {
        return new TransitionDialog();
    }

    public void show(FragmentManager manager, String tag, String money) {
        this.money = money;
        show(manager, tag);
    }

    public void setOnContinueAction(ActionCallback action) {
        continueAction = action;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_withdraw_transition;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.moneyTv)).setText(getString(R.string.withdraw_transition_money, money));
        view.findViewById(R.id.closeIv).setOnClickListener(v -> finishDialog(true));
        view.findViewById(R.id.continueTv).setOnClickListener(v -> {
            finishDialog(true);
            if (continueAction != null) {
                continueAction.onAction();
            }
        });
    }
}
