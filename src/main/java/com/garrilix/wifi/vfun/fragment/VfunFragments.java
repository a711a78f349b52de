/*
 * Hosts the function list tab. The fragment registers with the default EventBus in onCreate and
 * unregisters in onDestroy, so FunctionEvents are handled on the main thread for the fragment's
 * whole life, even while its view is destroyed. onCreateView lists all functions with the open
 * wording. Card taps and events both go through the static open, which maps each function to its
 * screen.
 */
package com.garrilix.wifi.vfun.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.activity.PhoneBoostActivity;
import com.garrilix.wifi.vfun.activity.SmartChargerActivity;
import com.garrilix.wifi.vfun.activity.SplashLockActivity;
import com.garrilix.wifi.vfun.adapter.SuggestAdapter;
import com.garrilix.wifi.vfun.model.FunctionEvent;
import com.garrilix.wifi.vfun.utils.Config;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab page of the tool functions: lists {@link Config#ALL_FUNCTIONS} and opens the tapped one's
 * screen; a FunctionEvent (a suggestion picked on the result screen) opens that function too.
 */
public class VfunFragments extends BaseFragment {

    /** Both tab helpers pass isTab true; the page always shows its own title. */
    public static VfunFragments newInstance(boolean isTab) {
        // isTab is ignored, and every call returns a new fragment with no arguments.
        return new VfunFragments();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView keeps events coming while the fragment
        // outlives its view. The register must be matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vfun, container, false);
        RecyclerView list = view.findViewById(R.id.rcv_function);
        SuggestAdapter adapter = new SuggestAdapter(Config.ALL_FUNCTIONS, Config.TYPE_DISPLAY_ADAPTER.LIST);
        // getActivity() is looked up at each tap, not captured when the view is made.
        adapter.setOnSuggestionClick(function -> open(getActivity(), function));
        list.setAdapter(adapter);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunctionEvent(FunctionEvent event) {
        // An event can arrive while the fragment is detached, when getActivity() is null, and it
        // is then dropped.
        if (getActivity() != null) {
            open(getActivity(), event.function);
        }
    }

    @Override
    public void onDestroy() {
        // Every register in onCreate is matched here, before the fragment's own teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Opens the function's screen; a function without one (DEEP_CLEAN) opens nothing. */
    public static void open(Context context, Config.FUNCTION function) {
        switch (function) {
            case PHONE_BOOST:
            case CPU_COOLER:
            case POWER_SAVING:
                // The three functions share one screen, and the function is passed on to it.
                PhoneBoostActivity.launch(context, function);
                break;
            case SMART_CHARGE:
                context.startActivity(new Intent(context, SmartChargerActivity.class));
                break;
            case APP_LOCK:
                context.startActivity(new Intent(context, SplashLockActivity.class));
                break;
            default:
                break;
        }
    }
}
