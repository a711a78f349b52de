/*
 * Stand-in for Umeng U-Verify (com.umeng.umverify), a plain stand-in: told the result of a token
 * request as the SDK's JSON (see UMTokenRet); here always a failure.
 */
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
