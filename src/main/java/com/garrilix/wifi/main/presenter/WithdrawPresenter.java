package com.garrilix.wifi.main.presenter;

import android.support.v4.app.FragmentActivity;

import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.fragment.AtmWithdrawFragment;
import com.garrilix.wifi.main.model.ServerRequest;

import wechat.WechatAuth;

/**
 * Talks to the app's server for the withdraw screen: the user's withdraw page, withdraw requests,
 * unlocking a locked amount, binding WeChat and the phone check. Every answer reaches the screen
 * on the main thread (ServerRequest).
 */
public class WithdrawPresenter {
    public AtmWithdrawFragment view;

    public WithdrawPresenter(FragmentActivity activity, AtmWithdrawFragment view) {
        this.view = view;
    }

    /** The user's gold, money, amounts and notes; a failure goes to onWithdrawError. */
    public void fetchUserInfo() {
        ServerRequest.enqueue("/withdraw/info",
                raw -> ServerRequest.GSON.fromJson(ServerRequest.data(raw), UserInfo.class),
                new DataCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int type) {
                        view.onUserInfoLoaded(data);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        view.onWithdrawError(code, msg);
                    }
                });
    }

    /**
     * Asks to withdraw the amount of a rule. The server refuses with 11001 (above the balance),
     * 11003 (locked) or 11004 (already withdrawn today).
     */
    public void requestWithdraw(String money, String withdrawId, String type) {
        ServerRequest.enqueue("/withdraw/request",
                raw -> ServerRequest.GSON.fromJson(ServerRequest.data(raw), WithdrawResult.class),
                new DataCallback<WithdrawResult>() {
                    @Override
                    public void onSuccess(WithdrawResult data, int code) {
                        view.onWithdrawResult(code, data);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        view.onWithdrawError(code, msg);
                    }
                }, "withdraw_id", withdrawId, "money", money, "type", type);
    }

    /** Unlocks a locked amount after its video: the screen says so and shows the amounts again. */
    public void submitLocked(String withdrawId) {
        ServerRequest.enqueue("/withdraw/unlock", raw -> raw, new DataCallback<String>() {
            @Override
            public void onSuccess(String data, int type) {
                view.onUnlockRequested();
                fetchUserInfo();
            }

            @Override
            public void onError(String msg, int code) {
                view.onWithdrawError(code, msg);
            }
        }, "withdraw_id", withdrawId);
    }

    /**
     * Starts WeChat authorisation (a stand-in here, see the README). Its code arrives as the
     * "com.updata.personal" broadcast and goes to {@link #bindWechatCode}.
     */
    public void bindWechat() {
        WechatAuth.authorize(view.hostActivity);
    }

    /** Binds the WeChat account of an authorisation code. */
    public void bindWechatCode(String code) {
        ServerRequest.enqueue("/withdraw/bind",
                raw -> ServerRequest.GSON.fromJson(ServerRequest.data(raw), WechatBean.class),
                new DataCallback<WechatBean>() {
                    @Override
                    public void onSuccess(WechatBean data, int type) {
                        view.onWechatBound(data);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        view.onWithdrawError(code, msg);
                    }
                }, "code", code);
    }

    /** Checks the phone number behind a one-tap sign-in token. */
    public void verifyPhoneToken(String token) {
        ServerRequest.enqueue("/user/verify", raw -> raw, new DataCallback<String>() {
            @Override
            public void onSuccess(String data, int type) {
                view.onVerifySuccess();
            }

            @Override
            public void onError(String msg, int code) {
                view.onVerifyError(msg, code);
            }
        }, "phone_token", token);
    }
}
