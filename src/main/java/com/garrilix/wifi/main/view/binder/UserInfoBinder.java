package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.listener.DataListener;
import com.garrilix.wifi.msdk.presenter.AdPresenter;
import com.garrilix.wifi.view.BatteryView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Header row of the charging home: the gold, the battery with the charging gold pool
 * (recharge_gold at most, recharge_second a second) and an ad. Status 1001 shows the pool, any
 * other a battery status. A tap on the battery with gold in the pool hands the amount to the
 * listener, which claims it after a reward video.
 */
public class UserInfoBinder extends ItemViewBinder<HomeMainUserInfo, RecyclerViewHolder> {
    public final Context context;
    public final DataListener listener;
    public final AdPresenter rewardAdPresenter;
    public final AdPresenter backupAdPresenter;

    public UserInfoBinder(Context context, DataListener listener, AdPresenter rewardAdPresenter, AdPresenter backupAdPresenter) {
        this.context = context;
        this.listener = listener;
        this.rewardAdPresenter = rewardAdPresenter;
        this.backupAdPresenter = backupAdPresenter;
    }

    @Override
    protected RecyclerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerViewHolder holder = new RecyclerViewHolder(inflater.inflate(R.layout.item_home_charge_info, parent, false));
        AdPresenter ad = rewardAdPresenter != null ? rewardAdPresenter : backupAdPresenter;
        if (ad != null) {
            ad.showAd((FrameLayout) holder.getView(R.id.adContainer), (Activity) context);
        }
        return holder;
    }

    @Override
    protected void onBindViewHolder(RecyclerViewHolder holder, HomeMainUserInfo item) {
        HomeMainUserDataBean data = item.getData();
        final BatteryView battery = (BatteryView) holder.getView(R.id.batteryView);
        holder.setText(R.id.goldTv, context.getString(R.string.home_gold, data.gold));
        battery.setMaxRewardGold(data.getRecharge_gold());
        battery.setRewardSecondGold(data.getRecharge_second());
        if (item.batteryStatus == 1001) {
            battery.updateRechargeInfo(item.rechargeGoldCount, item.rechargeAddGold);
        } else {
            battery.updateBatteryUI(item.batteryStatus);
        }
        battery.getRewardGoldLay().setOnClickListener(v -> {
            if (battery.getRechargeRewardGoldCount() > 0) {
                listener.onRewardVideoPending(String.valueOf(battery.getRechargeRewardGoldCount()));
            }
        });
    }
}
