package com.garrilix.wifi.dialog.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.BaseDialog;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.listener.ActionListener;

/**
 * After a withdraw that WeChat has to pay out: tells the user to follow the given WeChat account
 * to receive the amount. "打开微信" runs the action listener; closing the dialog runs the bind
 * success callback.
 */
public class WechatBindDialog extends BaseDialog {

    public String amountText;
    public String name;
    public String wechatAccount;
    public ActionListener actionListener;

    public static WechatBindDialog newInstance() {
        return new WechatBindDialog();
    }

    public void show(FragmentManager manager, String tag, String amountText, String name, String wechatAccount) {
        this.amountText = amountText;
        this.name = name;
        this.wechatAccount = wechatAccount;
        show(manager, tag);
    }

    public void setOnBindSuccess(ActionCallback callback) {
        setCallback(callback);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wechat_bind;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.moneyTv)).setText(amountText);
        ((TextView) view.findViewById(R.id.contentTv)).setText(getString(R.string.wechat_bind_content, name, wechatAccount));
        view.findViewById(R.id.closeIv).setOnClickListener(v -> finishDialog(true));
        view.findViewById(R.id.openWechatTv).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onAction();
            }
        });
    }
}
