/*
 * Shows a non-cancelable, full-width dialog pinned to the top of the screen that counts down three
 * seconds and then closes itself, notifying an ActionCallback. onCreateView styles the window and
 * calls initView, which wires the openIv button, starts AdPresenter3's load and starts the timer.
 * Both the timer's finish and the button end in closeDialog. The showing and timerRunning flags
 * are shared by the lifecycle callbacks, the timer and closeDialog, and onDismiss clears both
 * however the dialog goes away. show tries a normal show and falls back to a state-loss-tolerant
 * add when that throws.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.msdk.presenter.AdPresenter3;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;

public class RedPackSignInDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Log tag used by cancelTimer; it is separate from the fragment tag passed to show.
     */
    public String tag = "RedPackSignInDialogFragment";

    public Dialog dialog;
    public Activity activity;

    public ActionCallback listener;
    public CountDownTimer countDownTimer;
    public TextView countDownTv = null;
    /**
     * showing turns true in initView, so it becomes true when the view is built, not when show is
     * called; timerRunning stops startCountDown from creating a second timer.
     */
    public boolean timerRunning, showing;
    /**
     * Seconds shown in the label; onTick prints the value first and then decrements it.
     */
    public int countdown;

    public static RedPackSignInDialogFragment newInstance() {
        RedPackSignInDialogFragment dialogFragment = new RedPackSignInDialogFragment();
        Bundle bundle = new Bundle();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openIv:
                closeDialog();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();

        // Window styling is skipped when there is no dialog or activity, but the layout is still
        // inflated and returned.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

            params.width = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(params);
        }

        View view = inflater.inflate(R.layout.dialog_red_pack_sign_in, container, false);
        initView(view);

        // Recorded on each view creation, so a re-created view logs the event again.
        EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_show_qd");
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes both its down and up events, so
                // together with setCancelable(false) back never closes the dialog; only
                // closeDialog or a direct dismiss call removes it.
                return keyCode == KeyEvent.KEYCODE_BACK;//监听返回键
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on any dismissal, including the one closeDialog starts, so the timer is stopped
        // whenever the dialog goes away.
        showing = false;
        cancelTimer();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment from the manager before adding it again; if the removal or
            // super.show throws, showFallback adds it with commitAllowingStateLoss instead.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception ex) {
            showFallback(manager, tag);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    // Marks the dialog as shown via reflection and commits allowing state loss
    public void showFallback(FragmentManager manager, String tag) {
        // These two private DialogFragment fields are the ones super.show would set; if a lookup
        // fails it is only logged, and the add below still runs.
        try {
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();

    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    public final void startCountDown() {
        // A second call while a timer is active is ignored; cancelTimer resets the flag so a later
        // call can start again.
        if (timerRunning) {
            return;
        }
        cancelTimer();

        timerRunning = true;
        countdown = 3;
        // With 3500 ms in total and a 1000 ms interval, ticks near 3500, 2500 and 1500 ms left
        // show 3, 2 and 1, and onFinish then writes 0 and closes the dialog.
        countDownTimer = new CountDownTimer(3500, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that arrive after the activity is gone or the fragment is detached are
                // skipped, and countdown is not decremented for them.
                if (isUnavailable() || countDownTv == null) {
                    return;
                }

                countDownTv.setText(countdown + "s后自动发送奖励");

                countdown--;
            }

            @Override
            public void onFinish() {
                // In the same unavailable case closeDialog is not called, so the timer runs
                // neither the listener nor the dismissal.
                if (isUnavailable() || countDownTv == null) {
                    return;
                }
                cancelTimer();
                countDownTv.setText("0s后自动发送奖励");
                closeDialog();
            }

        };
        countDownTimer.start();
    }


    public final void initView(View view) {
        showing = true;
        View openIv = view.findViewById(R.id.openIv);
        countDownTv = view.findViewById(R.id.countDownTv);

        openIv.setOnClickListener(this);

        // activity is the value captured in onCreateView, which is the caller of this method.
        Animation txBtnAnim = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
        openIv.setAnimation(txBtnAnim);

        AdPresenter3.getInstance(activity).load();

        startCountDown();
    }


    /**
     * Reached from openIv and from the timer's finish. The listener fires before dismissal, so a
     * failing dismissAllowingStateLoss is only logged after the callback has already run.
     */
    public final void closeDialog() {
        showing = false;
        cancelTimer();
        if (listener != null) {
            listener.onAction();
        }
        try {
            dismissAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void cancelTimer() {
        LogUtils.log(tag, "cancelTimerOut");
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * True once the activity is destroyed or finishing or the fragment is no longer added; the
     * timer callbacks check this before touching views.
     */
    public boolean isUnavailable() {
        return activity == null || activity.isDestroyed() || activity.isFinishing() || !isAdded() || isDetached();
    }


}
