package com.tencent.ysdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Stand-in for the YSDK sign-in service, which can't be had here: every login succeeds, answered
 * through the main looper, and logout, anti-addiction timing and reports are written to the log.
 * It keeps the listeners it was given, as the service would, to hand them its notices.
 */
public class YSDKApi {
    private static final String TAG_LOG = "YSDKApi";

    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void login(final ePlatform platform) {
        Log.i(TAG_LOG, "login: " + platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(new UserLoginRet(0, platform.getLoginType()));
                }
            }
        });
    }

    public static void logout() {
        Log.i(TAG_LOG, "logout");
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG_LOG, "setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long timestamp) {
        Log.i(TAG_LOG, "reportAntiAddictExecute: " + ret + " at " + timestamp);
    }
}
