package com.garrilix.wifi.main.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.IBinder;

import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * Bound service of the home pages. While polling is on it ticks once a second: every flow_second
 * seconds the traffic of that window (TrafficStats) is counted, each flow_kb KB of it turning into
 * one gold, until flow_max_gold is collected (FlowNetEvent); and once updateRecharge has given the
 * charging rule, recharge_second gold a second is collected up to recharge_gold, kept in Hawk
 * KEY_POWER_REWARD_GOLD (PowerGoldEvent). The charging home turns polling off while discharging.
 */
public class PollingService extends Service {

    public class PollingBinder extends Binder {
        public PollingService getService() {
            return PollingService.this;
        }
    }

    /** Gets the service once it is bound. */
    public interface OnBound {
        void onBound(PollingService service);
    }

    public boolean polling = true;
    public int flowMaxGold;
    public double flowSecond;
    public int flowKb;
    public int rechargeGold;
    public double rechargeSecond;
    /** KB counted since the last claim. */
    public long flowNetCount;
    public double flowRewardGoldCount;
    public double flowElapsed;
    public long lastBytes = -1;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (polling) {
                pollFlow();
                if (rechargeSecond > 0) {
                    addRecharge(1);
                }
            }
            ThreadUtils.MAIN_HANDLER.postDelayed(this, 1000);
        }
    };

    /** Binds the service to the context; returns the connection to unbind. */
    public static ServiceConnection bind(Context context, final OnBound onBound) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                onBound.onBound(((PollingBinder) service).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        context.bindService(new Intent(context, PollingService.class), connection, Context.BIND_AUTO_CREATE);
        return connection;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ThreadUtils.MAIN_HANDLER.postDelayed(tick, 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PollingBinder();
    }

    @Override
    public void onDestroy() {
        ThreadUtils.MAIN_HANDLER.removeCallbacks(tick);
        super.onDestroy();
    }

    public void setPollingEnabled(boolean enabled) {
        polling = enabled;
        lastBytes = -1;
    }

    public void updateFlowConfig(int flowMaxGold, double flowSecond, int flowKb) {
        this.flowMaxGold = flowMaxGold;
        this.flowSecond = flowSecond;
        this.flowKb = flowKb;
    }

    public void updateRecharge(int rechargeGold, double rechargeSecond) {
        this.rechargeGold = rechargeGold;
        this.rechargeSecond = rechargeSecond;
    }

    /** The flow gold was paid: counting starts again from nothing. */
    public void claimFlowReward() {
        flowNetCount = 0;
        flowRewardGoldCount = 0;
        EventBus.getDefault().post(new FlowNetEvent(0, 0, 0, false));
    }

    /** The charging gold was paid: the pool starts again from nothing. */
    public void onPowerUpRewarded() {
        Hawk.put("KEY_POWER_REWARD_GOLD", 0.0);
        EventBus.getDefault().post(new PowerGoldEvent(0, 0, false));
    }

    public void pollFlow() {
        if (flowKb <= 0 || flowSecond <= 0) {
            return;
        }
        long bytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        if (bytes < 0) {
            return;
        }
        if (lastBytes < 0) {
            lastBytes = bytes;
        }
        flowElapsed++;
        if (flowElapsed >= flowSecond) {
            flowElapsed = 0;
            countFlow((bytes - lastBytes) / 1024);
            lastBytes = bytes;
        }
    }

    /** Counts kb of traffic: each flow_kb of it is one gold, up to flow_max_gold. */
    public void countFlow(long kb) {
        flowNetCount += kb;
        double add = Math.max(0, Math.min((double) kb / flowKb, flowMaxGold - flowRewardGoldCount));
        flowRewardGoldCount += add;
        EventBus.getDefault().post(new FlowNetEvent(flowNetCount, flowRewardGoldCount, add, flowRewardGoldCount >= flowMaxGold));
    }

    /** Collects seconds of charging: recharge_second gold a second, up to recharge_gold. */
    public void addRecharge(double seconds) {
        double count = Hawk.get("KEY_POWER_REWARD_GOLD", 0.0);
        double add = Math.max(0, Math.min(seconds * rechargeSecond, rechargeGold - count));
        count += add;
        Hawk.put("KEY_POWER_REWARD_GOLD", count);
        EventBus.getDefault().post(new PowerGoldEvent(count, add, count >= rechargeGold));
    }
}
