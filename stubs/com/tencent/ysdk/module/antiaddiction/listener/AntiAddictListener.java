package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * Stand-in for the YSDK sign-in service's anti-addiction listener.
 */
public interface AntiAddictListener {
    void onLoginLimitNotify(AntiAddictRet ret);
    void onTimeLimitNotify(AntiAddictRet ret);
}
