/*
 * Builds the sign-in calendar from a task stored before show. initView adds one evenly weighted
 * text cell to listLay for each list entry and remembers the entry flagged as today. The button
 * hands that entry to the listener only if it is not yet signed. The listener must be set before
 * the button is pressed. With no task or list, the calendar stays empty and the button only
 * closes.
 */
package com.garrilix.wifi.dialog.fragment;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.dialog.BaseDialog;

/**
 * Daily sign-in calendar: one cell per day of the task (signed days marked, today highlighted).
 * The button signs today's day through the listener and closes; if today is signed it only closes.
 */
public class SignInDialog extends BaseDialog {

    /** Today's day was chosen for signing. */
    public interface OnSignedListener {
        void onSigned(HomeMainSignBean bean);
    }

    public HomeSignTask task;
    public OnSignedListener signedListener;

    public static SignInDialog newInstance() {
        return new SignInDialog();
    }

    public void showWithTask(FragmentManager manager, String tag, HomeSignTask task) {
        this.task = task;
        show(manager, tag);
    }

    public void setOnSignedListener(OnSignedListener signedListener) {
        this.signedListener = signedListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_common;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.titleTv)).setText(task != null && !TextUtils.isEmpty(task.sign_title) ? task.sign_title : "每日签到");
        LinearLayout listLay = view.findViewById(R.id.listLay);
        // Holds the last entry whose today flag is set, so if several entries are flagged, the
        // later one wins.
        HomeMainSignBean today = null;
        if (task != null && task.getList() != null) {
            for (int i = 0; i < task.getList().size(); i++) {
                HomeMainSignBean bean = task.getList().get(i);
                TextView dayTv = new TextView(view.getContext());
                dayTv.setGravity(Gravity.CENTER);
                dayTv.setText("第" + (i + 1) + "天\n" + (bean.getIs_signed() == 1 ? "已签" : "未签"));
                dayTv.setTextColor(view.getResources().getColor(bean.isIs_today() ? R.color.wifi_main : R.color.base_text_light));
                // A width of 0 with weight 1 splits the row evenly; for example, seven days each
                // take a seventh of listLay.
                listLay.addView(dayTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                if (bean.isIs_today()) {
                    today = bean;
                }
            }
        }
        // This is computed once when the view is built, so signing elsewhere while the dialog is
        // open does not change the button. An is_signed of 1 means signed, and any other value
        // counts as unsigned.
        final HomeMainSignBean signDay = today != null && today.getIs_signed() != 1 ? today : null;
        TextView btnTv = view.findViewById(R.id.btnTv);
        btnTv.setText(signDay != null ? "立即签到" : "今日已签到");
        btnTv.setOnClickListener(v -> {
            if (signDay != null && signedListener != null) {
                signedListener.onSigned(signDay);
            }
            finishDialog(true);
        });
        view.findViewById(R.id.closeTv).setOnClickListener(v -> finishDialog(true));
    }
}
