/*
 * Feeds login, wake-up and anti-addiction results straight into the listeners that AppActivity
 * registered with YSDKApi. It then checks the toasts, dialogs, popup and YSDKApi log lines that
 * the callback produces. The login and wake-up steps clear the log first, so each check sees only
 * the calls that one event caused.
 */
package com.tallavia.ccgamelibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import cn.tallavia.sudoku.R;

public class YSDKCallbackTest extends AppTestBase {

    /**
     * The message of the dialog that asks the player to log in again, shown after failed logins
     * and after anti-addiction notices.
     */
    private static final String RELOGIN_MESSAGE = "您需要先登录才能继续游戏";

    private static void login(int flag, int loginType) {
        ShadowLog.clear();
        // userListener holds the callback that AppActivity set, so the test calls it the way the
        // SDK would.
        YSDKApi.userListener.OnLoginNotify(new UserLoginRet(flag, loginType));
        idle(0);
    }

    private static CharSequence latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void loginResultsLeadToToastsLogoutAndTheReloginDialog() {
        start();
        // Idling lets the guest login from onCreate log before the check.
        idle(0);
        assertEquals(Arrays.asList("login: Guest"), logs("YSDKApi"));
        // Flag 0 with this login type reports the game start and does not log out.
        login(0, 1);
        assertEquals(Arrays.asList("setAntiAddictGameStart"), logs("YSDKApi"));

        // Each flag here logs out and opens the relogin dialog. Flag 1001 shows no toast, so its
        // expected text is null.
        Object[][] failures = {
                {3105, "您已退出登录，请重新登录"},
                {3000, "玩家登陆失败，请重新登陆"},
                {3101, "您的账号没有进行实名认证"},
                {1001, null}};
        for (Object[] failure : failures) {
            ShadowToast.reset();
            login((Integer) failure[0], 1);
            assertEquals(failure[1], ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList("logout"), logs("YSDKApi"));
            assertEquals(RELOGIN_MESSAGE, latestDialogMessage());
        }

        // The relogin dialog's negative button quits; the positive one hides the dialog and logs
        // in again as guest.
        AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", relogin.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        ShadowLog.clear();
        relogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(relogin.isShowing());
        assertEquals(Arrays.asList("login: Guest"), logs("YSDKApi"));
        assertTrue(logs("YSDK_LOGIN").get(0).contains("flag=0, loginType=2"));

        // This flag gives its own toast and logs out, but shows no new relogin dialog: the latest
        // dialog is still the earlier one.
        login(3103, 1);
        assertEquals("您的账号没有进行实名认证，请完成实名认证后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("logout"), logs("YSDKApi"));
        assertSame(relogin, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wakeupLogsOutExceptFor3302And3303() {
        start();
        idle(0);
        // 3302 and 3303 leave the session alone; any other flag, 0 included, logs out.
        for (int flag : new int[]{3302, 3303, 3301, 0}) {
            ShadowLog.clear();
            WakeupRet ret = new WakeupRet();
            ret.flag = flag;
            YSDKApi.userListener.OnWakeupNotify(ret);
            idle(0);
            assertEquals(flag == 3302 || flag == 3303 ? Collections.emptyList() : Arrays.asList("logout"),
                    logs("YSDKApi"));
        }
    }

    private static AntiAddictRet notice(int ret, int type, int modal) {
        AntiAddictRet notice = new AntiAddictRet();
        notice.ret = ret;
        notice.type = type;
        notice.modal = modal;
        notice.title = "健康游戏提示";
        notice.content = "您今日游戏时间已达上限";
        notice.url = "https://localhost/notice";
        notice.ruleFamily = "xg_work_tip";
        return notice;
    }

    private static int reports() {
        int count = 0;
        for (String line : logs("YSDKApi")) {
            // startsWith is used because a report line may carry arguments after its name.
            count += line.startsWith("reportAntiAddictExecute") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void antiAddictNoticesShowOneAtATimeAndAreReported() {
        start();
        idle(0);
        // A notice with ret 1 is not reported.
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(1, 1, 0));
        assertEquals(0, reports());

        // This notice opens a panel with its title and content and is reported once.
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(0, 1, 0));
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("健康游戏提示", shadowOf(panel).getTitle());
        assertEquals("您今日游戏时间已达上限", shadowOf(panel).getMessage());
        assertEquals(1, reports());
        // While that panel is up, a second notice is neither shown nor reported.
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(0, 2, 0));
        assertSame(panel, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, reports());

        // Closing the panel leads on to the relogin dialog.
        panel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(RELOGIN_MESSAGE, latestDialogMessage());
        AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();

        // This notice comes as a popup window whose web view loads the notice url, not as a
        // dialog, and it is also reported.
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(0, 3, 1));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView web = popup.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals("https://localhost/notice", shadowOf(web).getLastLoadedUrl());
        assertEquals(2, reports());
        ShadowLog.clear();
        // Closing the popup logs out and raises a new relogin dialog, not the earlier one.
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        idle(0);
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("logout"), logs("YSDKApi"));
        assertNotSame(relogin, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(RELOGIN_MESSAGE, latestDialogMessage());
    }
}
