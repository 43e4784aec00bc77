/*
 * Calls PlatformHandler's static entry points after start and checks, through Robolectric shadows,
 * what reaches Android: dialogs, started intents, toasts, vibration, the clipboard and the values
 * the game queries.
 */
package com.tallavia.ccgamelibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.tallavia.sudoku.R;

public class PlatformHandlerTest extends AppTestBase {

    @Test
    public void exitViewShowsTheQuitDialogAndCancelClosesIt() {
        start();
        PlatformHandler.showExitView();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(R.mipmap.ic_launcher, shadowOf(dialog).getIconId());
        assertEquals("数独黄金版", shadowOf(dialog).getTitle());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        // Cancel only closes the dialog; the activity is not asked to finish.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheTitleAndAgeUntilItsButton() {
        start();
        PlatformHandler.showAbout();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        // The message holds the values that getGameTitleStr and getGameAgeStr return, as
        // queriesAnswerTheGame checks.
        assertTrue(shadowOf(panel).getMessage().toString().contains("数独黄金版"));
        assertTrue(shadowOf(panel).getMessage().toString().contains("8+"));

        // A one-button panel's button is the negative one.
        panel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(panel.isShowing());
    }

    @Test
    public void rateAndShareStartTheirIntents() {
        start();
        PlatformHandler.rateGame();
        // getNextStartedActivity removes the intent it returns, so the next call sees the share
        // intent.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=cn.tallavia.sudoku", rate.getDataString());

        PlatformHandler.shareGame("来玩数独");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("来玩数独", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void toastShowsOnlyAMessageThatIsThere() {
        start();
        // Empty and null messages show no toast at all.
        PlatformHandler.showToast("");
        PlatformHandler.showToast(null);
        assertEquals(0, ShadowToast.shownToastCount());

        PlatformHandler.showToast("完成");
        assertEquals("完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vibrateAndCopyReachTheDevice() {
        start();
        PlatformHandler.showVibrate();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // showVibrate asks for one 100 ms vibration.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        PlatformHandler.copyToPasteboard("123456789");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void queriesAnswerTheGame() {
        start();
        // Indexes 0 and 1 give 1, indexes 2 to 5 give 0, and the checks at -1 and 6 show that
        // out-of-range indexes give 0 as well.
        int[] flags = {1, 1, 0, 0, 0, 0};
        for (int i = 0; i < flags.length; i++) {
            assertEquals(flags[i], PlatformHandler.decodeInteger(i));
        }
        assertEquals(0, PlatformHandler.decodeInteger(-1));
        assertEquals(0, PlatformHandler.decodeInteger(flags.length));
        assertFalse(PlatformHandler.isBangsScreen());
        assertFalse(PlatformHandler.isShowMoreGameBtn());
        assertEquals("数独黄金版", PlatformHandler.getGameTitleStr());
        assertEquals("8+", PlatformHandler.getGameAgeStr());
    }

    @Test
    public void bannerFitsOnlyBelowAnAspectOfPoint57() {
        start();
        // 569/1000 = 0.569 is below 0.57 and 571/1000 = 0.571 is not, so the limit lies between
        // the two.
        RuntimeEnvironment.setQualifiers("w569dp-h1000dp");
        assertTrue(PlatformHandler.isCanHoldBanner());
        RuntimeEnvironment.setQualifiers("w571dp-h1000dp");
        assertFalse(PlatformHandler.isCanHoldBanner());
    }
}
