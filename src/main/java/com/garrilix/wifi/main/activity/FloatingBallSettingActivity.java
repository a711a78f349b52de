/*
 * Keeps the floating-ball switch and the ball in step. When the screen opens, the stored value
 * sets both the switch and the ball, and each toggle stores the new value and shows or hides the
 * ball. The ball view is created on the first "show" and released when the screen is destroyed.
 */
package com.garrilix.wifi.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.view.FloatOpenPreView;
import com.orhanobut.hawk.Hawk;

/**
 * Floating ball (悬浮球) setting: a switch stored in Hawk KEY_SHOW_FLOAT_BALL (default off) that
 * shows or hides the ball, FloatOpenPreView, over this screen.
 */
public class FloatingBallSettingActivity extends BaseFragmentActivity {

    public Switch floatSwitch;
    public FloatOpenPreView floatView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_ball_setting);
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        floatSwitch = findViewById(R.id.float_switch);
        // The state is restored before the listener is attached, so setting it here does not write
        // the value back to Hawk.
        floatSwitch.setChecked(Hawk.get("KEY_SHOW_FLOAT_BALL", false));
        // No listener fired for the restored state, so it is applied to the ball by hand.
        showFloatBall(floatSwitch.isChecked());
        floatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Hawk.put("KEY_SHOW_FLOAT_BALL", isChecked);
                showFloatBall(isChecked);
            }
        });
    }

    public void showFloatBall(boolean show) {
        if (floatView == null) {
            // A hide before any show has nothing to hide; the ball is built only on a first show
            // and needs no visibility change then.
            if (show) {
                // adds itself to this screen's window
                floatView = new FloatOpenPreView(this);
            }
            return;
        }
        floatView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        if (floatView != null) {
            // The ball is released before the activity is torn down; it stays null if the switch
            // was never on.
            floatView.release();
        }
        super.onDestroy();
    }
}
