package com.garrilix.wifi.dialog.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.BaseDialog;
import com.garrilix.wifi.listener.ClickListener;

/**
 * Offers a free connection to a free-unlock Wi-Fi: button 0 connects for free (after a video,
 * unless the traffic is already free), button 1 enters the password instead. Both close it.
 */
public class FreeFinishDialog extends BaseDialog {

    public int connCount;
    public boolean isGuideDialog;
    public boolean freeTraffic;
    public ClickListener listener;

    public static FreeFinishDialog newInstance() {
        return new FreeFinishDialog();
    }

    /**
     * @param connCount     earlier failed free tries of this Wi-Fi
     * @param isGuideDialog shown as the new user's guide to free Wi-Fi
     * @param freeTraffic   this Wi-Fi was unlocked before: no video is needed
     */
    public void show(FragmentManager manager, String tag, int connCount, boolean isGuideDialog, boolean freeTraffic) {
        this.connCount = connCount;
        this.isGuideDialog = isGuideDialog;
        this.freeTraffic = freeTraffic;
        show(manager, tag);
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_common;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.titleTv)).setText(isGuideDialog ? "试试免费连WiFi" : "该WiFi可免费连接");
        ((TextView) view.findViewById(R.id.contentTv)).setText(connCount > 0 ? "已尝试连接" + connCount + "次，可再试一次" : "无需密码，一键连接");
        TextView btnTv = view.findViewById(R.id.btnTv);
        btnTv.setText(freeTraffic ? "免费连接" : "看视频免费连接");
        btnTv.setOnClickListener(v -> report(0));
        TextView otherTv = view.findViewById(R.id.otherTv);
        otherTv.setVisibility(View.VISIBLE);
        otherTv.setText("输入密码连接");
        otherTv.setOnClickListener(v -> report(1));
        view.findViewById(R.id.closeTv).setOnClickListener(v -> finishDialog(true));
    }

    private void report(int clickType) {
        finishDialog(true);
        if (listener != null) {
            listener.onClick(clickType);
        }
    }
}
