package com.garrilix.wifi.auth.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.UserVerityEvent;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.model.ServerRequest;

import org.greenrobot.eventbus.EventBus;

/**
 * Phone verification by SMS code, the fallback when the one-tap login fails. "获取验证码" asks the
 * server to send a code to the phone; confirm has the server check the phone with the code. When
 * the server accepts, it posts UserVerityEvent, on which the withdraw page reloads the user's state
 * from the server, and closes; when it refuses, its message is shown.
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
        findViewById(R.id.auth_code_btn).setOnClickListener(this);
        findViewById(R.id.auth_confirm_btn).setOnClickListener(this);
        findViewById(R.id.auth_back_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.auth_back_tv) {
            finish();
            return;
        }
        String phone = phoneEt.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            Toast.makeText(this, R.string.auth_phone_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        if (v.getId() == R.id.auth_code_btn) {
            ServerRequest.enqueue("/user/code", raw -> raw, new Answer(false), "phone", phone);
            return;
        }
        if (codeEt.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.auth_code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ServerRequest.enqueue("/user/verify", raw -> raw, new Answer(true), "phone", phone,
                "code", codeEt.getText().toString().trim());
    }

    /** The server's answer to a code request (verify false) or a verification (verify true). */
    public class Answer implements DataCallback<String> {
        public final boolean verify;

        public Answer(boolean verify) {
            this.verify = verify;
        }

        @Override
        public void onSuccess(String data, int type) {
            if (!verify) {
                Toast.makeText(MessageAuthActivity.this, R.string.auth_code_sent, Toast.LENGTH_SHORT).show();
                return;
            }
            EventBus.getDefault().post(new UserVerityEvent());
            finish();
        }

        @Override
        public void onError(String msg, int code) {
            Toast.makeText(MessageAuthActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
