/*
 * Receives YSDK user and anti-addiction callbacks, logs each one, and turns their result codes
 * into actions on YSDKManager: starting anti-addiction tracking, showing a toast, logging out, or
 * logging out and asking for a new login. Anti-addiction notices with a zero ret are passed
 * unchanged to YSDKManager.executeInstruction, which decides whether a dialog or web popup
 * appears. The YSDKManager logout helpers used here return without effect until YSDKManager.init
 * has stored an Activity.
 */
package com.tallavia.ccgamelibs;

import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Implements both listener interfaces, so one object can handle login, wakeup, relation and
 * anti-addiction callbacks.
 */
public class YSDKCallback implements UserListener, AntiAddictListener {

    /**
     * 用户登录回调接口
     *
     * @param ret 登录信息
     */
    @Override
    public void OnLoginNotify(UserLoginRet ret) {

        Log.e("YSDK_LOGIN", "YSDKCallback#OnLoginNotify>>>" + ret.toString());
        // Only flag 0 leads to the success path. Any flag not listed falls to default, which logs
        // out and shows the login prompt, so new codes still end in a fresh login.
        switch (ret.flag) {
            case 0:
                // 登录成功后，非游客登录需要开始防沉迷功能
                if (ret.getLoginType() != 2) {
                    YSDKApi.setAntiAddictGameStart();
                }
                break;
            case 3105:
                // 引导用户重新登陆
                PlatformHandler.showToast("您已退出登录，请重新登录");
                YSDKManager.showLogoutDialog();
                break;
            case 3000:
                // 引导用户重新登陆
                PlatformHandler.showToast("玩家登陆失败，请重新登陆");
                YSDKManager.showLogoutDialog();
                break;
            case 3103:
                PlatformHandler.showToast("您的账号没有进行实名认证，请完成实名认证后重试");
                // Unlike the neighbouring cases, 3103 only logs out and does not call
                // showLogoutDialog, so no login prompt follows the toast.
                YSDKManager.userLogout();
                break;
            case 3101:
                PlatformHandler.showToast("您的账号没有进行实名认证");
                YSDKManager.showLogoutDialog();
                break;
            default:
                YSDKManager.showLogoutDialog();
                break;
        }
    }

    /**
     * 用户唤醒回调接口
     *
     * @param ret 唤醒信息
     */
    @Override
    public void OnWakeupNotify(WakeupRet ret) {

        Log.e("YSDK_LOGIN", "YSDKCallback#OnWakeupNotify>>>" + ret.toString());
        // Flags 3302 and 3303 leave the session as it is. Every other flag, 3301 included, ends in
        // userLogout, which runs the logout through runOnUiThread.
        if (ret.flag == 3302 || ret.flag == 3303) {
            // 这两种情况无需处理
        } else if (ret.flag == 3301) {
            YSDKManager.userLogout();
        } else {
            // 其余情况一律重新登录
            YSDKManager.userLogout();
        }
    }

    /**
     * 用户关系链回调接口
     *
     * @param ret 关系链信息
     */
    @Override
    public void OnRelationNotify(UserRelationRet ret) {

        Log.e("YSDK_LOGIN", "YSDKCallback#OnRelationNotify>>>" + ret.toString());
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {

        Log.e("YSDK_ANITADDICT", "YSDKCallback#onLoginLimitNotify>>>" + ret.toString());
        // A non-zero ret skips the notice entirely, so executeInstruction only receives results
        // whose ret is 0.
        if (ret.ret == 0) {
            // Every case label falls through to default, so the listed rule families and any other
            // value all reach the same call.
            switch (ret.ruleFamily) {
                case "xg_work_tip":
                case "xg_work_noplay":
                case "xg_holiday_tip":
                case "xg_holiday_noplay":
                case "xg_guset":
                case "xg_alltime_noplaytime":
                default:
                    // 所有规则都交给统一的处理逻辑
                    YSDKManager.executeInstruction(ret);
                    break;
            }
        }
    }

    /**
     * 健康系统：消息回调
     */
    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {

        Log.e("YSDK_ANITADDICT", "YSDKCallback#onTimeLimitNotify>>>" + ret.toString());
        // Same handling as onLoginLimitNotify: the time-limit notice is filtered on ret and routed
        // to executeInstruction whatever its rule family.
        if (ret.ret == 0) {
            switch (ret.ruleFamily) {
                case "xg_work_tip":
                case "xg_work_noplay":
                case "xg_holiday_tip":
                case "xg_holiday_noplay":
                case "xg_guset":
                case "xg_alltime_noplaytime":
                default:
                    // 所有规则都交给统一的处理逻辑
                    YSDKManager.executeInstruction(ret);
                    break;
            }
        }
    }
}
