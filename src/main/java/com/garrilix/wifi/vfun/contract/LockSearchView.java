package com.garrilix.wifi.vfun.contract;

import com.garrilix.wifi.vfun.model.CommLockInfo;

import java.util.List;

/**
 * The app-lock search screen, as LockSearchPresenter drives it.
 */
public interface LockSearchView {

    void showLocks(List<CommLockInfo> list);

    void setLoading(boolean loading);
}
