/*
 * Shows the stored user id, or a not-logged-in text, and logs the user out on a tap.
 */
package com.garrilix.wifi.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserManager;

/**
 * Account settings: the user's id and logging out (the next request to the server registers a
 * new user).
 */
public class UserSettingActivity extends BaseFragmentActivity {

    public TextView userIdTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        userIdTv = findViewById(R.id.user_id_tv);
        String userId = UserManager.getInstance().getUserId();
        // TextUtils.isEmpty covers both null and "", so a user without an id sees the
        // not-logged-in string; otherwise the text reads, e.g., "ID:123".
        userIdTv.setText(TextUtils.isEmpty(userId) ? getString(R.string.user_not_login) : "ID:" + userId);
        findViewById(R.id.logout_tv).setOnClickListener(v -> {
            UserManager.getInstance().logout();
            ToastUtils.showToast(getString(R.string.user_logout_done));
            // The screen closes after logout so the old id is no longer shown.
            finish();
        });
    }
}
