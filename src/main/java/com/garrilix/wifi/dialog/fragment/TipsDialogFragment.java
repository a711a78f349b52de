/*
 * A standalone DialogFragment (not a BaseDialog) that shows a completion line for a tool type and
 * waits for its one button. show stores the type in the arguments bundle and sets showing.
 * onCreateView makes the dialog uncancelable and reads the type back, using 0, and so the default
 * text, when the arguments are absent. It wires the button to clear showing, dismiss the dialog,
 * then run the callback.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.ActionCallback;

/**
 * "Task finished" tips shown when a tool is done. The type names the tool: 1 Wi-Fi detection,
 * 3 speed-up, 4 cooling, 5 connected-device scan, 6 Wi-Fi list check. It closes only through its
 * button, which runs the callback (the tool's next step).
 */
public class TipsDialogFragment extends DialogFragment {

    public ActionCallback callback;
    /**
     * Set by the three-argument show and cleared only by the button, so a plain show call or a
     * dismissal from anywhere else leaves it unchanged.
     */
    public boolean showing;

    public static TipsDialogFragment newInstance() {
        return new TipsDialogFragment();
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void show(FragmentManager manager, String tag, int type) {
        Bundle args = new Bundle();
        // The type goes into the fragment arguments rather than a field, so it is still available
        // when the fragment is recreated.
        args.putInt("type", type);
        setArguments(args);
        showing = true;
        show(manager, tag);
    }

    public boolean isShowing() {
        return showing;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_tips, container, false);
        int type = getArguments() != null ? getArguments().getInt("type") : 0;
        ((TextView) view.findViewById(R.id.titleTv)).setText(textOf(type));
        view.findViewById(R.id.confirmTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showing = false;
                // Allowing state loss lets the dismissal go through even after the host activity
                // has saved its state.
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
        return view;
    }

    public static String textOf(int type) {
        switch (type) {
            case 1:
                return "WiFi安全检测已完成";
            case 3:
                return "网络加速已完成";
            case 4:
                return "手机降温已完成";
            case 5:
                return "防蹭网扫描已完成";
            case 6:
                return "WiFi连接检测已完成";
            default:
                return "任务已完成";
        }
    }
}
