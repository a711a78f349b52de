package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.FlowExchangeBean;

/**
 * Host of the charging home view (HomeNetChangeView).
 */
public interface HomeEventListener {

    /**
     * Shows a plain "you got gold" dialog.
     */
    void onRewardGold(int gold);

    void onMessage(String message);

    /**
     * @param bean type 1/3 = exchange done with/without flow, 2 = exchange reported, 4 = message
     */
    void onFlowExchange(FlowExchangeBean bean);

    /**
     * @param isSign true for the sign-in reward, false for the other rewards
     */
    void showGoldDialog(int gold, boolean isSign);
}
