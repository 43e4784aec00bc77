/*
 * Drives the ad helper through PlatformHandler with the ad stubs in place. It checks the
 * activity's content view and the log lines to see when the splash, interstitial, rewarded video
 * and banner appear, leave and reload. All timing depends on idle advancing the main looper's
 * simulated clock.
 */
package com.tallavia.ccgamelibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class GDTHelperTest extends AppTestBase {

    private ViewGroup content() {
        // android.R.id.content holds the activity's layout at index 0; ad views added there show
        // up as further children.
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void splashShowsAfterOneSecondInAFullScreenFrameUntilDismissed() {
        start();
        assertEquals(1, content().getChildCount());

        // By one second the splash frame has been added over the game's view.
        idle(1000);
        assertEquals(2, content().getChildCount());
        ViewGroup frame = (ViewGroup) content().getChildAt(1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);
        assertEquals(1, frame.getChildCount());

        // At four seconds in all the splash is gone. The SplashAD stub dismisses three seconds
        // after showing, and the frame is then removed from the content view.
        idle(3000);
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void interstitialShowsWhenReadyAndReloadsAfterClose() {
        start();
        // Right after start no interstitial has loaded, so nothing opens. The log shows not ready,
        // then ready twice once the load fills.
        PlatformHandler.showInterstitialAd();
        idle(0);
        assertFalse(logs("GDTHelper").contains("InterstitialAd->onADOpened"));
        assertEquals(Arrays.asList("interstitialAdReady: false", "interstitialAdReady: true",
                "interstitialAdReady: true"), logs("game"));

        idle(1000);
        // Clearing the log leaves only what the second show produces: the ad opens, and no ready
        // line comes until it closes.
        ShadowLog.clear();
        PlatformHandler.showInterstitialAd();
        idle(0);
        assertTrue(logs("GDTHelper").contains("InterstitialAd->onADOpened"));
        assertEquals(Collections.emptyList(), logs("game"));

        // After the close a new load runs and reports the same three lines as at start.
        idle(1000);
        assertEquals(Arrays.asList("interstitialAdReady: false", "interstitialAdReady: true",
                "interstitialAdReady: true"), logs("game"));
    }

    @Test
    public void rewardPlayedToTheEndReachesTheGame() {
        start();
        idle(1000);
        ShadowLog.clear();
        PlatformHandler.showRewardAd();
        // At 100 ms the stub has already played the video to the end, and the game is told the
        // reward was earned.
        idle(100);
        assertEquals(Arrays.asList("rewardAdHandle: true"), logs("game"));

        idle(900);
        assertEquals(Arrays.asList("rewardAdHandle: true", "rewardAdReady: false",
                "rewardAdReady: true", "rewardAdReady: true"), logs("game"));
    }

    @Test
    public void rewardWithNoVideoReadyAnswersFalseAtOnceAndLoads() {
        start();
        PlatformHandler.showRewardAd();
        // With nothing loaded the game hears false at once. The load then fills and reports ready,
        // and no reward fires.
        idle(0);
        assertEquals(Arrays.asList("rewardAdReady: false", "rewardAdHandle: false",
                "rewardAdReady: true", "rewardAdReady: true"), logs("game"));
        assertFalse(logs("GDTHelper").contains("RewardAd->onReward"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void bannerIsAddedFullWidthAtTheBottomAndRemovedButNotOnAWideScreen() {
        start();
        PlatformHandler.setBannerAdVisible(true);
        idle(100);
        UnifiedBannerView banner = (UnifiedBannerView) content().getChildAt(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // At Robolectric's default density one dp is one pixel, so 360 is the full screen width.
        assertEquals(360, params.width);
        assertEquals(56, params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertTrue(logs("GDTHelper").contains("GDTBannerAd->onADReceive"));

        PlatformHandler.setBannerAdVisible(false);
        idle(100);
        assertNull(banner.getParent());

        // 640/360 ≈ 1.78 is not below 0.57, unlike 360/640 = 0.5625 above, so no banner is added.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        PlatformHandler.setBannerAdVisible(true);
        idle(100);
        assertEquals(1, content().getChildCount());
    }
}
