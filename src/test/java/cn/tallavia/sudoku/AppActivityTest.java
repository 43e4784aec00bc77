/*
 * Starts the activity and checks each platform step that onCreate sets off, through the log lines
 * of each tag and through the permission panel raised at start.
 */
package cn.tallavia.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.tallavia.ccgamelibs.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The start; the README's start command runs it with the log printed.
 */
public class AppActivityTest extends AppTestBase {

    @Test
    public void startSetsThePlatformSideGoing() {
        start();
        // Read before idling, so dialogs raised while the looper runs for five seconds can't take
        // its place as the latest one.
        AlertDialog permissionPanel = ShadowAlertDialog.getLatestAlertDialog();
        idle(5000);

        assertEquals("init: YOUR_GDT_APP_ID", logs("GDTAdSdk").get(0));
        assertTrue(logs("GDTHelper").contains("SplashAd->removeSplashAd22"));
        assertEquals(Arrays.asList("interstitialAdReady: false", "rewardAdReady: false",
                "interstitialAdReady: true", "interstitialAdReady: true",
                "rewardAdReady: true", "rewardAdReady: true"), logs("game"));
        assertEquals(Arrays.asList("login: Guest"), logs("YSDKApi"));
        assertTrue(logs("YSDK_LOGIN").get(0).contains("flag=0, loginType=2"));
        assertTrue(permissionPanel.isShowing());
        assertEquals("权限申请说明", shadowOf(permissionPanel).getTitle());
    }
}
