/*
 * Shows one installed app's icon, name, version, install date, size and dangerous permissions in a
 * centered dialog with Cancel and Uninstall buttons. newInstance sets the fields directly and also
 * copies the app data into the arguments, which onCreate reads back when the fields are empty
 * after the fragment is rebuilt. In onCreateView, bindViews must run before fillAppInfo, because
 * fillAppInfo writes into the views that bindViews looks up. Either button dismisses the dialog,
 * and Uninstall first passes the TaskInfo to the listener.
 */
package com.garrilix.wifi.vfun.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.adapter.PermissionAdapter;
import com.garrilix.wifi.vfun.utils.FormatUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class AppInfoDialog extends DialogFragment implements View.OnClickListener {
    public RoundedImageView iconView;
    public TextView appNameView;
    public TextView versionView;
    public TextView dateView;
    public TextView sizeView;
    public RecyclerView permissionList;
    public PermissionAdapter permissionAdapter;
    public TaskInfo taskInfo;
    public OnUninstallListener listener;
    public Dialog dialog;
    public FragmentActivity activity;

    public static AppInfoDialog newInstance(TaskInfo taskInfo, OnUninstallListener listener) {
        AppInfoDialog appInforDialog = new AppInfoDialog();
        appInforDialog.taskInfo = taskInfo;
        appInforDialog.listener = listener;
        Bundle args = new Bundle();
        args.putParcelable("appinfo", taskInfo.getAppinfo());
        args.putString("title", taskInfo.getTitle());
        // The permissions are copied into an ArrayList because the Bundle only stores that type. A
        // null list would make the copy throw.
        args.putStringArrayList("permissions", new ArrayList<>(taskInfo.getLstPermissonDangerous()));
        appInforDialog.setArguments(args);
        return appInforDialog;
    }

    /**
     * A dialog the system recreates gets the app back from the arguments and the listener from its
     * host, which implements OnUninstallListener.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only newInstance sets the fields, so a null taskInfo means the framework rebuilt the
        // fragment through its no-argument constructor.
        if (taskInfo == null) {
            taskInfo = new TaskInfo();
            taskInfo.appinfo = getArguments().getParcelable("appinfo");
            taskInfo.packageName = taskInfo.appinfo.packageName;
            taskInfo.title = getArguments().getString("title");
            taskInfo.lstPermissonDangerous = getArguments().getStringArrayList("permissions");
            // If the host activity does not implement OnUninstallListener, this cast throws
            // ClassCastException.
            listener = (OnUninstallListener) getActivity();
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons route here. Only Uninstall with a listener set notifies anyone, and every
        // click, Cancel included, ends in dismiss.
        if (view.getId() == R.id.tv_uninstall && listener != null) {
            listener.onUninstall(taskInfo);
        }
        dismiss();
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
            // Outside touches and back both close the dialog. The transparent background leaves
            // only the inflated layout visible over a 0.7 dim.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
            window.setDimAmount(0.7F);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The layout is inflated with no parent, so its root ignores any layout parameters it
        // declares.
        view = inflater.inflate(R.layout.dialog_app_infor, null);
        bindViews(view);
        // If the package is no longer installed, getPackageInfo throws after the icon and title
        // are set. Version, date, size and the permission list then keep the layout's contents,
        // and the dialog still shows.
        try {
            fillAppInfo();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes the key, so the dialog's own back handling does not also
                // run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return view;
    }


    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // The caller's tag is ignored and the class name "AppInfoDialog" is used instead, so
        // calling show while one is still attached does nothing.
        String name = getClass().getSimpleName();
        Fragment dialog = manager.findFragmentByTag(name);
        if (dialog == null) {
            super.show(manager, name);
        }
    }

    public final void bindViews(View view) {
        iconView = view.findViewById(R.id.im_iconApp);
        appNameView = view.findViewById(R.id.tv_appname);
        versionView = view.findViewById(R.id.tv_version);
        dateView = view.findViewById(R.id.tv_date);
        sizeView = view.findViewById(R.id.tv_size);
        permissionList = view.findViewById(R.id.rcv_permission);
        View btnCancel = view.findViewById(R.id.tv_cancel);
        View btnUninstall = view.findViewById(R.id.tv_uninstall);

        btnCancel.setOnClickListener(this);
        btnUninstall.setOnClickListener(this);
    }

    public final void fillAppInfo() throws PackageManager.NameNotFoundException {
        versionView.setSelected(true);
        // The fragment must be attached, because getContext and getActivity supply the
        // PackageManager and the size lookup.
        PackageManager pm = getContext().getPackageManager();
        Drawable img = taskInfo.getAppinfo().loadIcon(pm);
        iconView.setImageDrawable(img);
        // An empty title or version name keeps the layout's text instead of blanking the view.
        if (!TextUtils.isEmpty(taskInfo.getTitle())) {
            appNameView.setText(taskInfo.getTitle());
        }

        PackageInfo info = pm.getPackageInfo(taskInfo.getPackageName(), 0);
        if (!TextUtils.isEmpty(info.versionName)) {
            versionView.setText(info.versionName);
        }
        // The date comes from the package's first install time and the size from FormatUtils
        // looking up the package by name. Each is wrapped in a format string resource.
        dateView.setText(getString(R.string.date, FormatUtils.formatDate(info.firstInstallTime)));
        sizeView.setText(getString(R.string.size, FormatUtils.formatSize(getActivity(), taskInfo.getPackageName())));
        permissionAdapter = new PermissionAdapter(taskInfo.getLstPermissonDangerous());
        permissionList.setAdapter(permissionAdapter);
    }

    public interface OnUninstallListener {
        /**
         * Receives the dialog's TaskInfo just before the dialog dismisses itself.
         */
        void onUninstall(TaskInfo taskInfo);
    }

}
