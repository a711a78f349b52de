package com.garrilix.wifi.s.fragment;

import android.os.Bundle;

import com.garrilix.wifi.tool.fragment.WifiDetectFragment;

/**
 * Wi-Fi security detection page of the main edition: the same detection view as the tool
 * edition's WifiDetectFragment.
 */
public class SFragments extends WifiDetectFragment {

    public static SFragments newInstance(boolean hideBack) {
        SFragments fragment = new SFragments();
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        fragment.setArguments(args);
        return fragment;
    }

    /** Starts a detection if none ran yet on the connected Wi-Fi. */
    public void refresh() {
        resumePresenter();
    }
}
