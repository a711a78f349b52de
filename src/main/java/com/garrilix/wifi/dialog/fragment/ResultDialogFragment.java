package com.garrilix.wifi.dialog.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.BaseDialog;
import com.garrilix.wifi.listener.ClickListener;

/**
 * Result of a free Wi-Fi connection for one SSID. Its type is the state shown: 0 (or 1) free
 * connection offered, 2 connecting, 3 connected, 4 no free connection (the attempt failed, or an
 * earlier attempt used it up). The button closes the dialog and reports the type to the action
 * listener; "关闭" only closes it.
 */
public class ResultDialogFragment extends BaseDialog {

    private static final int[] TEXTS = {R.string.result_free, R.string.result_free,
            R.string.result_connecting, R.string.result_connected, R.string.result_failed};
    private static final int[] ACTIONS = {R.string.result_free_action, R.string.result_free_action,
            R.string.result_connecting_action, R.string.result_speed_up_action, R.string.result_optimize_action};

    public String ssid;
    public int type;
    public ClickListener actionListener;

    public static ResultDialogFragment newInstance() {
        return new ResultDialogFragment();
    }

    public void setOnActionListener(ClickListener listener) {
        actionListener = listener;
    }

    public void show(FragmentManager manager, String tag, String ssid, int type) {
        this.ssid = ssid;
        this.type = type >= 0 && type < TEXTS.length ? type : 0;
        show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_result;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.titleTv)).setText(ssid);
        ((TextView) view.findViewById(R.id.contentTv)).setText(TEXTS[type]);
        TextView actionTv = view.findViewById(R.id.actionTv);
        actionTv.setText(ACTIONS[type]);
        actionTv.setOnClickListener(v -> {
            finishDialog(true);
            if (actionListener != null) {
                actionListener.onClick(type);
            }
        });
        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> finishDialog(true));
    }
}
