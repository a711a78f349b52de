package com.garrilix.wifi.sample.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.SystemUtils;
import com.orhanobut.hawk.Hawk;
import com.today.step.lib.TodayStepService;

/**
 * Settings page: the app version and the step notification switch (Hawk KEY_SHOW_NOTIFICATION_BAR,
 * default on), handed at once to the running step service. Its only host (ToolSettingActivity)
 * passes hideBack false, so the back arrow always shows.
 */
public class SettingFragment extends BaseFragment {

    public Switch notificationSwitch;

    public static SettingFragment newInstance(boolean hideBack) {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        rootView.findViewById(R.id.back_iv).setOnClickListener(v -> getActivity().finish());
        TextView versionTv = rootView.findViewById(R.id.version_tv);
        versionTv.setText("v" + SystemUtils.getAppVersion(getActivity()));
        notificationSwitch = rootView.findViewById(R.id.notification_switch);
        notificationSwitch.setChecked(Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Hawk.put("KEY_SHOW_NOTIFICATION_BAR", isChecked);
                Intent intent = new Intent(getActivity(), TodayStepService.class);
                intent.putExtra("enableNotification", isChecked);
                getActivity().startService(intent);
            }
        });
        return rootView;
    }
}
