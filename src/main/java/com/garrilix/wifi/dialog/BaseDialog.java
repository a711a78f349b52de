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
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.model.RewardVideoModel;
import com.garrilix.wifi.msdk.presenter.AdPresenter3;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserManager;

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
     * Closes the dialog and reports it, also after the host saved its state. Every caller passes
     * true for {@code allowStateLoss}.
     */
    public void finishDialog(boolean allowStateLoss) {
        onClosed();
        if (isAdded()) {
            dismissAllowingStateLoss();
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
     * Claims the task's reward on the app's server; once paid, the home reloads its gold.
     */
    public void sendReward(RewardVideoParam param) {
        new RewardVideoModel(new DataCallback<RewardVideoBean>() {
            @Override
            public void onSuccess(RewardVideoBean data, int type) {
                EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
            }

            @Override
            public void onError(String msg, int code) {
                ToastUtils.showToast(msg);
            }
        }).loadReward(UserManager.getInstance().getUserId(), param.taskId);
    }
}
