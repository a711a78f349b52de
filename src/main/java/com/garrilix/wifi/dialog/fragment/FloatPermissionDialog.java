/*
 * Asks the user to turn on the floating-window permission, using the shared common layout. Each
 * button first calls its own listener, if one is set, and then finishDialog, so the host's handler
 * runs before the base class's close callback. Either listener may be null.
 */
package com.garrilix.wifi.dialog.fragment;

import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.BaseDialog;
import com.garrilix.wifi.listener.ActionCallback;

/**
 * Explains the floating-window permission. "去开启" hands the click to the open listener (the
 * host opens the system screen); the close button calls the close listener. Both close the dialog.
 */
public class FloatPermissionDialog extends BaseDialog {

    public ActionCallback closeListener;
    /**
     * Receives the clicked view, so the host gets the button itself.
     */
    public View.OnClickListener openListener;

    public static FloatPermissionDialog newInstance() {
        return new FloatPermissionDialog();
    }

    public void setOnCloseListener(ActionCallback closeListener) {
        this.closeListener = closeListener;
    }

    public void setOnOpenClickListener(View.OnClickListener openListener) {
        this.openListener = openListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_common;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.titleTv)).setText("开启悬浮窗权限");
        ((TextView) view.findViewById(R.id.contentTv)).setText("开启后可在桌面查看实时网速和流量奖励");
        TextView btnTv = view.findViewById(R.id.btnTv);
        btnTv.setText("去开启");
        btnTv.setOnClickListener(v -> {
            if (openListener != null) {
                openListener.onClick(v);
            }
            // finishDialog reports the close once, and the onDismiss that may follow finds it
            // already reported, so the close callback does not run twice.
            finishDialog(true);
        });
        view.findViewById(R.id.closeTv).setOnClickListener(v -> {
            if (closeListener != null) {
                // Unlike the base close callback, this fires only for the close button, not when
                // the dialog is dismissed some other way.
                closeListener.onAction();
            }
            finishDialog(true);
        });
    }
}
