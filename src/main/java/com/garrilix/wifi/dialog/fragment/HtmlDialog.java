package com.garrilix.wifi.dialog.fragment;

import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.BaseDialog;

/**
 * Shows an HTML text of the server (the withdraw rules or the ATM asset note) with a button that
 * closes it.
 */
public class HtmlDialog extends BaseDialog {

    public String html;

    public static HtmlDialog newInstance() {
        return new HtmlDialog();
    }

    public void show(FragmentManager manager, String tag, String html) {
        this.html = html;
        show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_html;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.contentTv)).setText(Html.fromHtml(html == null ? "" : html));
        view.findViewById(R.id.closeTv).setOnClickListener(v -> finishDialog(true));
    }
}
