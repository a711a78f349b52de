package com.garrilix.wifi.bean;

/**
 * Result of the reward-video claim (RewardVideoModel).
 */
public class RewardVideoBean {
}
