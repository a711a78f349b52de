package com.garrilix.wifi.vfun.dialog;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app-lock dialogs: an untitled dialog whose content is {@link #getLayoutId()}, as
 * wide as the screen times {@link #getWidthRatio()}. {@link #initViews()} runs in onCreate, after
 * the content is set. The show and dismiss animators are declared for the subclasses but not played.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public abstract float getWidthRatio();

    public abstract int getLayoutId();

    public abstract void initViews();

    @Nullable
    public abstract AnimatorSet getShowAnimator();

    @Nullable
    public abstract AnimatorSet getDismissAnimator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * getWidthRatio());
        window.setAttributes(attributes);
        initViews();
    }
}
