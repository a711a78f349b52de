/*
 * Keeps a copy of the connection steps and redraws them into stateLay. showWithStates calls
 * updateStateList before the view exists, so render returns early, and initView then draws the
 * list once the views are bound. Later updateStateList calls redraw at once. The action button is
 * visible only while some step has state 2, and clicks reach the listener as 0 or 1.
 */
package com.garrilix.wifi.dialog.fragment;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.dialog.BaseDialog;
import com.garrilix.wifi.listener.ClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress of a Wi-Fi connection: the SSID and one row per step (pending, done or failed),
 * redrawn on each update. "关闭" closes it and reports 0; once a step has failed, a second button
 * reports 1: enter the password again, or in free mode connect for free.
 */
public class WifiConnDialogFragment extends BaseDialog {

    public List<WiFiStateBean> states = new ArrayList<>();
    public String ssid;
    public boolean freeMode;
    public ClickListener listener;
    /**
     * These view references stay null until initView runs; render checks stateLay to detect that.
     */
    public TextView titleTv;
    public LinearLayout stateLay;
    public TextView actionTv;

    public static WifiConnDialogFragment newInstance() {
        return new WifiConnDialogFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wifi_conn;
    }

    @Override
    public void initView(View view) {
        titleTv = view.findViewById(R.id.titleTv);
        stateLay = view.findViewById(R.id.stateLay);
        actionTv = view.findViewById(R.id.actionTv);
        actionTv.setText(freeMode ? R.string.wifi_conn_free : R.string.wifi_conn_password);
        titleTv.setText(ssid);
        // The action button does not close the dialog; the listener decides what happens next.
        actionTv.setOnClickListener(v -> report(1));
        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            // Unlike the action button, cancel always dismisses before reporting.
            dismissDialog();
            report(0);
        });
        render();
    }

    public void showWithStates(FragmentManager manager, String tag, List<WiFiStateBean> states,
                               String ssid, boolean freeMode) {
        this.ssid = ssid;
        this.freeMode = freeMode;
        updateStateList(states);
        show(manager, tag);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /** Shows a copy of the steps. */
    public void updateStateList(List<WiFiStateBean> list) {
        // Copying keeps later changes to the caller's list from altering the rows until the next
        // update. Null becomes an empty list, which draws no rows and hides the action button once
        // rendered.
        states = list == null ? new ArrayList<WiFiStateBean>() : new ArrayList<>(list);
        render();
    }

    public void dismissDialog() {
        finishDialog(true);
    }

    private void report(int clickType) {
        if (listener != null) {
            listener.onClick(clickType);
        }
    }

    private void render() {
        if (stateLay == null) {
            return;
        }
        stateLay.removeAllViews();
        boolean failed = false;
        LayoutInflater inflater = LayoutInflater.from(stateLay.getContext());
        for (WiFiStateBean state : states) {
            View row = inflater.inflate(R.layout.item_wifi_conn_state, stateLay, false);
            ((TextView) row.findViewById(R.id.contentTv)).setText(state.getContent());
            TextView stateTv = row.findViewById(R.id.stateTv);
            // State 1 is done, 2 is failed and any other value is pending. For example, states 1,
            // 2, 0 show done, failed, pending and reveal the action button.
            stateTv.setText(state.getState() == 1 ? R.string.wifi_state_done
                    : state.getState() == 2 ? R.string.wifi_state_failed : R.string.wifi_state_pending);
            stateTv.setTextColor(stateLay.getResources().getColor(state.getState() == 1 ? R.color.wifi_done
                    : state.getState() == 2 ? R.color.wifi_failed : R.color.base_text_light));
            stateLay.addView(row);
            failed |= state.getState() == 2;
        }
        actionTv.setVisibility(failed ? View.VISIBLE : View.GONE);
    }
}
