package com.garrilix.wifi.luckly.fragment;

/**
 * Task tab: the same gold and task list as {@link LuckyTabFragments}, under its own tab id.
 */
public class LuckyTaskFragments extends LuckyTabFragments {

    public static LuckyTaskFragments newInstance(boolean hideBack) {
        return new LuckyTaskFragments();
    }
}
