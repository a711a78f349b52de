/*
 * Hosts the home screen built by HomePresenter. The presenter is created with this fragment as its
 * listener, makes the view, and then gets each lifecycle call after the fragment's own. Its
 * reports come back through HomeEventListener: gold opens a reward dialog, while messages and
 * flow-exchange results become toasts.
 */
package com.garrilix.wifi.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.dialog.fragment.RewardDialog;
import com.garrilix.wifi.listener.HomeEventListener;
import com.garrilix.wifi.main.presenter.HomePresenter;
import com.garrilix.wifi.utils.AdUtil;
import com.garrilix.wifi.utils.ToastUtils;

/**
 * The charging home (tab id 17): hosts HomePresenter's HomeNetChangeView, passes the lifecycle on
 * to it and shows what it reports: gold in a RewardDialog, messages in a toast.
 */
public class HomeNetChangeFragment extends BaseFragment implements HomeEventListener {

    /**
     * The tag the reward dialog is shown under in the child fragment manager.
     */
    public String tag = "HomeNetChangeFragment";
    public HomePresenter homePresenter;

    public static HomeNetChangeFragment newInstance() {
        return new HomeNetChangeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter exists only from this point on, so the later lifecycle callbacks assume
        // the view was created.
        homePresenter = new HomePresenter(getActivity(), this);
        return homePresenter.createView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        homePresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        homePresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        homePresenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy can run without onCreateView having run, which leaves the presenter null.
        if (homePresenter != null) {
            homePresenter.onDestroy();
        }
    }

    @Override
    public void onRewardGold(int gold) {
        // Rewards reported by the presenter are always passed on as not being a sign-in.
        showGoldDialog(gold, false);
    }

    @Override
    public void onMessage(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void onFlowExchange(FlowExchangeBean bean) {
        ToastUtils.showToast(bean.msg);
    }

    @Override
    public void showGoldDialog(int gold, boolean isSign) {
        // No dialog appears when the fragment is no longer alive or gold ads are turned off; the
        // gold is then not shown at all.
        if (!isAlive() || !AdUtil.isGoldAdEnabled()) {
            return;
        }
        RewardDialog rewardDialog = RewardDialog.newInstance();
        // The gold is passed as text, e.g. 30 becomes "30".
        rewardDialog.setData("" + gold, RefreshHomeEvent.POSITION_HOME_OTHER, isSign);
        rewardDialog.show(getChildFragmentManager(), tag);
    }
}
