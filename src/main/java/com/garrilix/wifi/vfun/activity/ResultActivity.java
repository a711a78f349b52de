/*
 * Shows a completion screen after a function runs: a Lottie done animation plays first, and the
 * other available functions are offered as suggestions. The function comes from an int id in the
 * intent, or is forced to DEEP_CLEAN by a boolean extra, and it is passed to
 * ChargerSettings.markSuggested. Picking a suggestion, pressing back or the end of the done
 * animation finishes the screen; a suggestion or a back press also posts an event through
 * EventManager. A CloseFullScreenVideoEvent instead hides the done animation and animates the
 * result content in.
 */
package com.garrilix.wifi.vfun.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.vfun.adapter.SuggestAdapter;
import com.garrilix.wifi.vfun.model.BackPressEvent;
import com.garrilix.wifi.vfun.model.FunctionEvent;
import com.garrilix.wifi.vfun.model.ResultEvent;
import com.garrilix.wifi.vfun.utils.ChargerSettings;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResultActivity extends BaseActivity{
    public View rootView ;
    public TextView titleText;
    public TextView toolbarTitle;
    public View backgroundLayout;
    public View paddingLayout;
    public View doneLayout;
    public NestedScrollView infoLayout;
    public ImageView backButton;
    public boolean isDeepClean;
    public LottieAnimationView doneAnimation;
    public Config.FUNCTION function;
    // function suggestions
    public RecyclerView suggestList;
    public SuggestAdapter suggestAdapter;
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        rootView = View.inflate(this, R.layout.acitivty_result, null);
        setContentView(rootView);
        initStatusBar();
        // Registered here and unregistered in onDestroy, so events reach the screen only while it
        // exists.
        EventBus.getDefault().register(this);
        // initViews must run first, because it sets function, which initSuggestions uses to leave
        // out the current one.
        initViews();
        initSuggestions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseFullScreenVideoEvent(CloseFullScreenVideoEvent closeFullScreenVideoEvent) {
        if (closeFullScreenVideoEvent !=null) {
            // Stops the done animation and hides its layout, then slides the info panel up and
            // fades both background layouts in over one second. Two of these views start at alpha
            // 0, as set in initViews.
            doneAnimation.cancelAnimation();
            doneLayout.setVisibility(View.GONE);
            YoYo.with(Techniques.SlideInUp)
                    .duration(1000).playOn(infoLayout);
            YoYo.with(Techniques.FadeIn)
                    .duration(1000).playOn(backgroundLayout);
            YoYo.with(Techniques.FadeIn)
                    .duration(1000).playOn(paddingLayout);
            LogUtils.debug("ResultAcitvity",  "onCloseFullScreenVideoEvent");

        }
    }
    public final void initSuggestions() {
        List<Config.FUNCTION> function_list = new ArrayList<>();
        // Keeps each function that ChargerSettings reports as available, except the current one;
        // with no function, every available one is kept. E.g. on a PHONE_BOOST result where
        // CPU_COOLER and POWER_SAVING are available, only those two are suggested.
        for (int i = 0; i < Config.ALL_FUNCTIONS.length; i++) {
            if (ChargerSettings.isAvailable(Config.ALL_FUNCTIONS[i])) {
                if (function != null) {
                    if (Config.ALL_FUNCTIONS[i] != function) {
                        function_list.add(Config.ALL_FUNCTIONS[i]);
                    }
                } else {
                    function_list.add(Config.ALL_FUNCTIONS[i]);
                }
            }
        }
        // Copied into an array, because SuggestAdapter takes an array.
        Config.FUNCTION[] functions = new Config.FUNCTION[function_list.size()];
        for (int i = 0; i < function_list.size(); i++) {
            functions[i] = function_list.get(i);
        }

        suggestAdapter = new SuggestAdapter(functions, Config.TYPE_DISPLAY_ADAPTER.SUGGEST);
        suggestAdapter.setOnSuggestionClick(this::onSuggestionSelected);
        suggestList.setAdapter(suggestAdapter);
        // post result event
        EventManager.getInstance().post(new ResultEvent());
    }

    private void onSuggestionSelected(Config.FUNCTION function) {
        // post the selected function
        EventManager.getInstance().post(new FunctionEvent(function));
        // The FunctionEvent is already posted before either branch runs. An unknown function
        // closes every activity in the task; a known one closes only this screen.
        if (this.function == null) {
            // finish all activities of the task
            finishAffinity();
        } else {
            finish();
        }
    }

    /**
     * init views
     */
    public final void initViews() {
        suggestList = findViewById(R.id.rcv_funtion_suggest);
        toolbarTitle = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        // scan done animation
        doneAnimation = findViewById(R.id.imgDone);
        // info layout
        infoLayout = findViewById(R.id.ll_infor);
        // done layout
        doneLayout = findViewById(R.id.ll_done);
        findViewById(R.id.ll_main_result);
        backgroundLayout = findViewById(R.id.ll_background);
        // padding layout result
        paddingLayout = findViewById(R.id.layout_padding);
        // title result
        titleText = findViewById(R.id.tv_title);

        // Hidden until the video-close event animates them in.
        paddingLayout.setAlpha(0);
        infoLayout.setAlpha(0);
        // read the function to show
        if (getIntent() != null) {
            isDeepClean = getIntent().getBooleanExtra("result deep clean data", false);
        }
        // A missing id is read as 0 and mapped by Config.fromId; the deep-clean flag then
        // overrides that result.
        function = Config.fromId(getIntent().getIntExtra("data open result screen", 0));
        if (isDeepClean) {
            function = Config.FUNCTION.DEEP_CLEAN;
        }
        // With a null function, the layout's own titles stay in place and nothing is marked as
        // suggested.
        if (function != null) {
            toolbarTitle.setText(getString(function.title));
            titleText.setText(getString(function.titleResult));
            ChargerSettings.markSuggested(function);
        }
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        doneAnimation.playAnimation();
        // finish done lottie view
        doneAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // If the done animation completes without the video event, the screen closes
                // without showing the suggestions.
                doneAnimation.cancelAnimation();
                doneLayout.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Deep clean posts a FunctionEvent carrying DEEP_CLEAN and finishes. Any other function
        // posts a BackPressEvent and takes the default back action.
        if(function == Config.FUNCTION.DEEP_CLEAN) {
            EventManager.getInstance().post(new FunctionEvent(function));
            finish();
        } else {
            // post event backpressed
            EventManager.getInstance().post(new BackPressEvent());
            super.onBackPressed();
        }
    }

    public final void initStatusBar() {
        // Same bar styling as the boost screen: white bars with dark status icons.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

}
