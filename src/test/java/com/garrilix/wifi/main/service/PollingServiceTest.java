package com.garrilix.wifi.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {
    private FlowNetEvent flow;
    private PowerGoldEvent power;

    @Subscribe
    public void onFlow(FlowNetEvent event) {
        flow = event;
    }

    @Subscribe
    public void onPower(PowerGoldEvent event) {
        power = event;
    }

    @Test
    public void trafficTurnsIntoGoldUpToTheMaxAndChargingFillsThePoolWhilePolling() {
        EventBus.getDefault().register(this);
        PollingService service = Robolectric.setupService(PollingService.class);
        service.updateFlowConfig(500, 60, 1024);
        service.countFlow(3 * 1024);
        assertEquals(3.0, flow.getFlowRewardGoldCount(), 0);
        assertFalse(flow.isFull());
        service.countFlow(1024 * 1024);
        assertEquals(500.0, flow.getFlowRewardGoldCount(), 0);
        assertEquals(497.0, flow.getAddGold(), 0);
        assertTrue(flow.isFull());

        service.updateRecharge(300, 0.5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(5.0, Hawk.get("KEY_POWER_REWARD_GOLD", 0.0), 0);
        service.setPollingEnabled(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(5.0, Hawk.get("KEY_POWER_REWARD_GOLD", 0.0), 0);
        service.addRecharge(1000);
        assertEquals(300.0, power.getPowerRewardGoldCount(), 0);
        assertTrue(power.isFull());
        EventBus.getDefault().unregister(this);
    }
}
