/*
 * Stand-in for WeChat authorisation (the WeChat app and its open SDK), a plain stand-in: sign-in
 * services are not rebuilt. Every request is granted: a fresh authorisation code reaches the app in
 * the broadcast the withdraw page listens to ("com.updata.personal", extra "wechat_code").
 */
package wechat;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class WechatAuth {

    /** Grants the authorisation: sends a fresh code to the app. */
    public static void authorize(Context context) {
        context.sendBroadcast(new Intent("com.updata.personal").setPackage(context.getPackageName())
                .putExtra("wechat_code", UUID.randomUUID().toString().replace("-", "")));
    }
}
