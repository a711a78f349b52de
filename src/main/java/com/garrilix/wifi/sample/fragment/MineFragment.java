package com.garrilix.wifi.sample.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.v.sample.ToolSettingActivity;
import com.garrilix.wifi.v.sample.WiFiSafeActivity;

/**
 * "我的": the user's id and the ways to the Wi-Fi safety tips and the settings. Its only host
 * (WiFiMineActivity) passes hideBack false, so the back arrow always shows.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    public static MineFragment newInstance(boolean hideBack) {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        view.findViewById(R.id.back_iv).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.idTv)).setText("ID:" + UserManager.getInstance().getUserId());
        view.findViewById(R.id.safeTv).setOnClickListener(this);
        view.findViewById(R.id.settingTv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.safeTv) {
            startActivity(new Intent(getActivity(), WiFiSafeActivity.class));
        } else if (v.getId() == R.id.settingTv) {
            startActivity(new Intent(getActivity(), ToolSettingActivity.class));
        }
    }
}
