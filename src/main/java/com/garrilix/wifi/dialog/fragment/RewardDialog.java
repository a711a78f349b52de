package com.garrilix.wifi.dialog.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.BaseDialog;

/**
 * "You got N gold" dialog. The position is the home position the reward belongs to
 * (RefreshHomeEvent positions); the caller reads it back when the dialog closes.
 */
public class RewardDialog extends BaseDialog {

    public String gold;
    public int position;
    /** True for the reward of a sign-in. */
    public boolean isSign;

    public static RewardDialog newInstance() {
        return new RewardDialog();
    }

    public void setData(String gold, int position, boolean isSign) {
        this.gold = gold;
        this.position = position;
        this.isSign = isSign;
    }

    public void show(FragmentManager manager, String tag, int gold, int position) {
        setData(String.valueOf(gold), position, false);
        show(manager, tag);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_common;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.titleTv)).setText(isSign ? "签到成功" : "恭喜获得");
        ((TextView) view.findViewById(R.id.contentTv)).setText("+" + gold + "金币");
        TextView btnTv = view.findViewById(R.id.btnTv);
        btnTv.setText("知道了");
        btnTv.setOnClickListener(v -> finishDialog(true));
        view.findViewById(R.id.closeTv).setOnClickListener(v -> finishDialog(true));
    }
}
