/*
 * Explains one special permission or settings screen and offers a single action button that
 * dismisses the dialog and then calls OnSuccessListener. The action string given to newInstance
 * picks the text in updateContent, which bindViews calls once the views exist. show first removes
 * this instance from the manager and then shows it; if that throws, showForced adds it through
 * reflection and a commit that tolerates state loss. Back and outside touches close it without
 * calling the listener.
 */
package com.garrilix.wifi.vfun.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;

import java.lang.reflect.Field;

public class AskPermissionDialog extends DialogFragment implements View.OnClickListener {
    public TextView contentView;
    public Dialog dialog;
    public FragmentActivity activity;
    public OnSuccessListener listener;
    public String permissionAction;


    /**
     * The back key listener uses this. Because the dismiss allows state loss, it still works after
     * the host has saved its state.
     */
    public static void dismissFromKey(AskPermissionDialog dialog) {
        dialog.dismissQuietly();
    }

    public static AskPermissionDialog newInstance(String permission, OnSuccessListener listener) {
        AskPermissionDialog askPermissionDialog = new AskPermissionDialog();
        askPermissionDialog.listener = listener;
        // onCreate overwrites this field from the argument below, so both must hold the same
        // value.
        askPermissionDialog.permissionAction = permission;
        Bundle args = new Bundle();
        args.putString("permissionAction", permission);
        askPermissionDialog.setArguments(args);
        return askPermissionDialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The dialog is dismissed before the listener is notified. Any other view id is
            // ignored.
            case R.id.tv_action_1: {
                dismiss();
                if (listener != null) {
                    listener.onSuccess();
                }
                break;
            }
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance keeps the action in the arguments too, so a dialog the system recreates
        // still has it.
        permissionAction = getArguments().getString("permissionAction");
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view;
        dialog = getDialog();
        activity = getActivity();
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
            window.setDimAmount(0.7F);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Unlike AppInfoDialog, the layout is inflated against the container without attaching, so
        // its root keeps its declared layout parameters.
        view = inflater.inflate(R.layout.dialog_ask_permission, container, false);
        bindViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissFromKey(AskPermissionDialog.this);
                    return true;
                }
                return false;
            }
        });
        return view;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Removing this instance first clears any earlier add of it. If the commit or super.show
        // throws, for example IllegalStateException after the host saved its state, showForced is
        // used instead.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showForced(manager, tag);
        }
    }

    public final void bindViews(View view) {
        contentView = view.findViewById(R.id.tv_content);
        TextView action1 = view.findViewById(R.id.tv_action_1);
        action1.setOnClickListener(this);
        updateContent();
    }

    public final void updateContent() {
        // Only these six values have text. Any other action leaves the layout's text in place, and
        // a null action throws here.
        if (permissionAction.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
            contentView.setText(getString(R.string.overlay_permission));
        } else if (permissionAction.equals(Settings.ACTION_ACCESSIBILITY_SETTINGS)) {
            contentView.setText(getString(R.string.accessibility_setting_permission));
        } else if (permissionAction.equals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) {
            contentView.setText(getString(R.string.listen_notification_permission));
        } else if (permissionAction.equals(Settings.ACTION_MANAGE_WRITE_SETTINGS)) {
            contentView.setText(getString(R.string.write_setting_permission));
        } else if (permissionAction.equals(Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
            contentView.setText(getString(R.string.grant_app_permission));
        } else if (permissionAction.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            contentView.setText(getString(R.string.external_storage_permission));
        }
    }

    public final void dismissQuietly() {
        dismissAllowingStateLoss();
    }

    public void showForced(FragmentManager manager, String tag) {
        try {
            // Sets the support DialogFragment's private mDismissed to false and mShownByMe to
            // true, the same state super.show sets, so the fragment counts as shown by this call.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets the add go through after the host has saved its state, where a
        // plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    public interface OnSuccessListener {
        /**
         * Runs after the action button dismisses the dialog. Back and outside touches never call
         * it.
         */
        void onSuccess();
    }
}
