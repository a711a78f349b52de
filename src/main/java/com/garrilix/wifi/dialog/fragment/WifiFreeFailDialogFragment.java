/*
 * Shows a centred, non-cancelable dialog after a WiFi connection attempt fails, in one of two
 * layouts chosen by the failed flag. Callers set failed and hideVideoIcon through show(manager,
 * tag, failed) or showWithOptions before the view is built, because initView reads them once, from
 * onCreateView. Each button reports a code to the ClickListener and then dismisses the dialog. The
 * showing flag tracks visibility from initView until dismissal. show tries a normal show and falls
 * back to a reflective, state-loss-tolerant add when that throws.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.ClickListener;

import java.lang.reflect.Field;

public class WifiFreeFailDialogFragment extends DialogFragment implements View.OnClickListener {

    public Activity activity;
    public ClickListener listener;
    /**
     * Both default to false and keep the values from an earlier showWithOptions call if the plain
     * show(manager, tag) is used later.
     */
    public boolean failed, hideVideoIcon;
    public boolean showing;

    public static WifiFreeFailDialogFragment newInstance() {
        WifiFreeFailDialogFragment dialogFragment = new WifiFreeFailDialogFragment();
        Bundle bundle = new Bundle();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openLockLay:
                if (listener != null) {
                    // Code 0 is sent only for openLockLay; closeLay and inputOpenTv both send 1.
                    listener.onClick(0);
                }
                break;

            case R.id.closeLay:
            case R.id.inputOpenTv:
                if (listener != null) {
                    listener.onClick(1);
                }
                break;
        }
        // Runs after the callback for every click this listener receives, including ids not
        // matched above.
        dismissDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        activity = getActivity();

        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.dialog_wifi_free_fail, container, false);
        initView(view);
        // Back is consumed, so with setCancelable(false) the dialog leaves only through a button
        // or a direct dismiss call.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
        showing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment before adding it again; if either step throws, showFallback
            // adds it with commitAllowingStateLoss.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception ex) {
            showFallback(manager, tag);
        }
    }

    public final void dismissDialog() {
        // showing is cleared here as well as in onDismiss.
        dismissAllowingStateLoss();
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    // Marks the dialog as shown via reflection and commits allowing state loss
    public void showFallback(FragmentManager manager, String tag) {
        // These private DialogFragment fields are the ones super.show would set; a failed lookup
        // is only logged, and the add below still runs.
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

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Overload that keeps the video icon, because it passes hideVideoIcon as false.
     */
    public void show(FragmentManager manager, String tag, boolean failed) {
        showWithOptions(manager, tag, failed, false);
    }

    public void showWithOptions(FragmentManager manager, String tag, boolean failed, boolean hideVideoIcon) {
        this.failed = failed;
        this.hideVideoIcon = hideVideoIcon;
        // The flags are written before show so that initView, which runs later when the view is
        // created, sees them.
        show(manager, tag);
    }

    public final void initView(View view) {
        showing = true;
        FrameLayout openLockLay = view.findViewById(R.id.openLockLay);
        FrameLayout closeLay = view.findViewById(R.id.closeLay);
        TextView inputOpenTv = view.findViewById(R.id.inputOpenTv);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView btnTv = view.findViewById(R.id.btnTv);
        // Passing 0 as the left drawable removes it, so when hideVideoIcon is true btnTv has no
        // compound icon.
        btnTv.setCompoundDrawablesWithIntrinsicBounds(hideVideoIcon ? 0 : R.mipmap.wifi_icon_video, 0, 0, 0);

        // failed true shows only closeLay with the give-up message, while false shows openLockLay
        // and inputOpenTv with the retry message. For example, showWithOptions(m, t, true, true)
        // yields closeLay alone and a btnTv with no icon.
        if (failed) {
            inputOpenTv.setVisibility(View.GONE);
            openLockLay.setVisibility(View.GONE);
            closeLay.setVisibility(View.VISIBLE);
            contentTv.setText("真的抱歉，我们已经尝试了好几次了，还是不成功，请尝试一下其他WiFi热点试试！");
        } else {
            closeLay.setVisibility(View.GONE);
            inputOpenTv.setVisibility(View.VISIBLE);
            openLockLay.setVisibility(View.VISIBLE);
            contentTv.setText("真的抱歉，本次尝试连接失败，请多尝试几次，或者尝试其他WiFi热点。");
        }

        closeLay.setOnClickListener(this);
        openLockLay.setOnClickListener(this);
        inputOpenTv.setOnClickListener(this);
    }

}
