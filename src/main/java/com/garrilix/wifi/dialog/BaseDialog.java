package com.garrilix.wifi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.msdk.presenter.AdPresenter3;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's dialogs: inflates {@link #getLayoutId()}, hands the view to
 * {@link #initView(View)}, shows without failing after the host saved its state, and calls the
 * close callback exactly once each time the dialog closes, whatever closes it.
 */
public abstract class BaseDialog extends DialogFragment {

    public String tag = "BaseDialog";
    public ImageView closeIv;
    public Activity activity;
    /** True once the current showing has closed and reported it. */
    public boolean dismissed;
    public boolean showing;
    public ActionCallback callback;
    /** The last reward request, see {@link #sendReward}. */
    public RewardVideoParam rewardParam;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    /** Shows the dialog; after the host saved its state the commit is allowed to lose it. */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (isAdded()) {
            return;
        }
        dismissed = false;
        showing = true;
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** The callback runs once each time the dialog closes. */
    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Closes the dialog and reports it. {@code allowStateLoss} also closes it after the host
     * saved its state.
     */
    public void finishDialog(boolean allowStateLoss) {
        onClosed();
        if (!isAdded()) {
            return;
        }
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onClosed();
    }

    private void onClosed() {
        showing = false;
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (callback != null) {
            callback.onAction();
        }
    }

    /** The deliberate click on the ad preloaded behind the dialog: shows that ad. */
    public void onWrongClick() {
        if (activity != null) {
            AdPresenter3.getInstance(activity).showAd(5000, activity, false);
        }
    }

    /**
     * Requests the reward for the task. The request is posted on EventBus as the param; the
     * app's reward model sends it to the server.
     */
    public void sendReward(RewardVideoParam param) {
        rewardParam = param;
        EventBus.getDefault().post(param);
    }
}
