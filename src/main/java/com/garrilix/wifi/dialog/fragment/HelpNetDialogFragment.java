/*
 * Help dialog with fixed text: it fills the shared common layout with a set title, tips and button
 * label, and both the button and the close view only dismiss it.
 */
package com.garrilix.wifi.dialog.fragment;

import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.BaseDialog;

/**
 * Network help: what to try when the connection does not work.
 */
public class HelpNetDialogFragment extends BaseDialog {

    public static HelpNetDialogFragment newInstance() {
        return new HelpNetDialogFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_common;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.titleTv)).setText("网络帮助");
        ((TextView) view.findViewById(R.id.contentTv)).setText("1. 确认WiFi已开启并靠近路由器\n2. 密码错误时请重新输入密码\n3. 仍无法上网请重启路由器或切换其他WiFi");
        // The single button closes the dialog and does nothing else, and no listener or callback
        // can be set on this class.
        TextView btnTv = view.findViewById(R.id.btnTv);
        btnTv.setText("知道了");
        btnTv.setOnClickListener(v -> finishDialog(true));
        view.findViewById(R.id.closeTv).setOnClickListener(v -> finishDialog(true));
    }
}
