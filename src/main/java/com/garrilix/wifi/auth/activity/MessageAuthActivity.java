package com.garrilix.wifi.auth.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.UserVerityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Phone verification by SMS code, the fallback when the one-tap login fails. On confirm with a
 * phone number and a code it posts UserVerityEvent, on which the withdraw page reloads the
 * user's state from the server, and closes.
 */
public class MessageAuthActivity extends Activity implements View.OnClickListener {

    public EditText phoneEt;
    public EditText codeEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_auth);
        phoneEt = findViewById(R.id.auth_phone_et);
        codeEt = findViewById(R.id.auth_code_et);
        findViewById(R.id.auth_confirm_btn).setOnClickListener(this);
        findViewById(R.id.auth_back_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.auth_back_tv) {
            finish();
            return;
        }
        if (!phoneEt.getText().toString().trim().matches("1\\d{10}")) {
            Toast.makeText(this, R.string.auth_phone_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        if (codeEt.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.auth_code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        EventBus.getDefault().post(new UserVerityEvent());
        finish();
    }
}
