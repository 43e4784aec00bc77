/*
 * Wraps the Google Mobile Ads SDK for one activity: a bottom banner plus one interstitial and one
 * rewarded ad. Each full-screen ad is held in a single field until it is shown. The constructor
 * starts SDK initialization. Until its callback sets isInit, the interstitial and rewarded load
 * and show methods and setBannerVisible return without effect. Loads run on the UI thread, and
 * after a full-screen ad is dismissed a Handler on the constructing thread's looper queues a
 * reload one second later. Reward outcomes go back through PlatformHandler.rewardHandle as a flag
 * plus an amount.
 */
package cn.tallavia.ccgamelibs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobHelper {
    private Activity mActivity;
    /**
     * Receives the delayed reload messages; it is bound to the looper of the thread that runs the
     * constructor.
     */
    private Handler mHandler;
    /**
     * Set only by the SDK initialization callback and never reset.
     */
    private boolean isInit = false;
    /**
     * Message codes for mHandler: reloadAd sends one, and the handler maps it back to the matching
     * public load method.
     */
    private final int TYPE_LOAD_INTERSTITIAL_AD = 1;
    private final int TYPE_LOAD_REWARD_AD = 2;
    /**
     * Tracks the banner's last load outcome: true after onAdLoaded, false after onAdFailedToLoad.
     */
    private boolean isBannerAdReady = false;

    private String mAppId;
    private String mInterstitialAdId;
    private String mRewardAdId;
    private String mBannerAdId;

    /**
     * Non-null only from a successful load until the ad shows, fails to show or is dismissed, or
     * until a later load fails.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardAd;
    /**
     * Reset at each rewarded show and set by the earn callback; the dismissal callback reads it to
     * decide whether to report a no-reward result.
     */
    private boolean isRewardEarned = false;

    private AdView bannerAd;

    /**
     * Stores the ad unit ids and starts SDK initialization; the banner is created only afterwards,
     * and only when its id is non-empty.
     */
    public AdmobHelper(Activity context, String appId, String interstitialId, String rewardId, String bannerId) {
        mActivity = context;
        mAppId = appId;
        mInterstitialAdId = interstitialId;
        mRewardAdId = rewardId;
        mBannerAdId = bannerId;
        mHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case TYPE_LOAD_INTERSTITIAL_AD:
                        loadInterstitialAd();
                        break;
                    case TYPE_LOAD_REWARD_AD:
                        loadRewardAd();
                        break;
                }
                // Unknown codes fall through to here and are consumed without action.
                return true;
            }
        });
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                isInit = true;
                if (!mBannerAdId.isEmpty())
                    initBannerAd();
            }
        });
    }

    /**
     * Creates a standard-size banner anchored bottom-centre over the activity content, starts its
     * load and hides it; callers reveal it with setBannerVisible once isBannerReady reports a
     * load.
     */
    public void initBannerAd() {
        if (mActivity == null)
            return;
        bannerAd = new AdView(mActivity);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(mBannerAdId);
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Keeps the banner one pixel above the bottom edge.
        adParams.bottomMargin = 1;
        mActivity.addContentView(bannerAd, adParams);
        // Only the load outcome changes state here; the other overrides just defer to AdListener.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                isBannerAdReady = false;
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                isBannerAdReady = true;
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        // Hidden right after the load starts, so even a loaded banner stays invisible until
        // setBannerVisible(true).
        bannerAd.setVisibility(View.INVISIBLE);
    }

    /**
     * Queues a load of the given type one second later on mHandler; the handler calls the public
     * load method, so the isInit check runs again.
     */
    private void reloadAd(int type) {
        if (null != mHandler) {
            Message reLoadMsg = mHandler.obtainMessage();
            reLoadMsg.what = type;
            mHandler.sendMessageDelayed(reLoadMsg, 1000);
        }
    }

    /**
     * Requests one interstitial; on success it stores the ad and attaches callbacks that clear the
     * field once the ad shows, fails to show or is dismissed.
     */
    private void loadInterstitial() {
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mActivity, mInterstitialAdId, interstitialRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.e("admobhelper", "onAdLoaded");
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        mInterstitialAd = null;
                        Log.e("admobhelper", "interstitial onAdFailedToShowFullScreenContent");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad appears, so a show call made while it is up
                        // starts a fresh load instead of reusing a spent ad.
                        mInterstitialAd = null;
                        Log.e("admobhelper", "interstitial  onAdShowedFullScreenContent");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitialAd = null;
                        // The only queued reload for interstitials: each dismissal requests the
                        // next ad after one second.
                        reloadAd(TYPE_LOAD_INTERSTITIAL_AD);
                        Log.e("admobhelper", "interstitial onAdDismissedFullScreenContent");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // No retry is queued after a failed load; the next showInterstitialAd call starts
                // a new load.
                mInterstitialAd = null;
                Log.e("admobhelper", "onAdFailedToLoad");
            }
        });
    }

    /**
     * Posts the load to the UI thread; before initialization it does nothing.
     */
    public void loadInterstitialAd() {
        Log.e("admobhelper", "loadInterstitialAd");
        if (mActivity == null || !isInit)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
            }
        });
    }

    /**
     * Shows the stored ad if one is loaded; otherwise it only starts a load and shows nothing, so
     * the caller has to ask again later.
     */
    public void showInterstitialAd() {
        Log.e("admobhelper", "showInterstitialAd");
        if (mActivity == null || !isInit)
            return;
        if (mInterstitialAd != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An earlier show may have cleared the field since this was posted.
                    if (mInterstitialAd != null)
                        mInterstitialAd.show(mActivity);
                }
            });
        } else {
            loadInterstitialAd();
        }
    }


    /**
     * Requests one rewarded ad; the attached callbacks clear the field on show, report (false, 0)
     * if showing fails, and on dismissal report no reward unless the earn callback already fired,
     * then queue a reload.
     */
    private void loadReward() {
        AdRequest rewardRequest = new AdRequest.Builder().build();
        RewardedAd.load(mActivity, mRewardAdId, rewardRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardAd = rewardedAd;
                Log.e("admobhelper", "onAdLoaded");
                mRewardAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        mRewardAd = null;
                        PlatformHandler.rewardHandle(false, 0);
                        Log.e("admobhelper", "reward onAdFailedToShowFullScreenContent");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        mRewardAd = null;
                        Log.e("admobhelper", "reward onAdShowedFullScreenContent");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mRewardAd = null;
                        // Closed before the reward was earned: the engine gets a no-reward result.
                        if (!isRewardEarned)
                            PlatformHandler.rewardHandle(false, 0);
                        // Queued after every dismissal, whether or not the reward was earned.
                        reloadAd(TYPE_LOAD_REWARD_AD);
                        Log.e("admobhelper", "reward onAdDismissedFullScreenContent");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // As with interstitials, no retry is queued here.
                mRewardAd = null;
                Log.e("admobhelper", "onAdFailedToLoad");
            }
        });
    }

    /**
     * Same guard and UI-thread hop as loadInterstitialAd.
     */
    public void loadRewardAd() {
        Log.e("admobhelper", "loadRewardAd");
        if (mActivity == null || !isInit)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadReward();
            }
        });
    }

    /**
     * Past the guard, the caller always gets a result: the reward amount when it is earned,
     * otherwise (false, 0) on dismissal, on a failed show, or at once when no ad is loaded. Before
     * initialization nothing is reported.
     */
    public void showRewardAd() {
        Log.e("admobhelper", "showRewardAd");
        if (mActivity == null || !isInit)
            return;
        if (mRewardAd != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An earlier show may have cleared the field since this was posted; the
                    // caller is then answered with a no-reward result.
                    if (mRewardAd == null) {
                        PlatformHandler.rewardHandle(false, 0);
                        return;
                    }
                    // Reset for each show, so a reward earned on an earlier ad cannot suppress
                    // this show's no-reward report.
                    isRewardEarned = false;
                    mRewardAd.show(mActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Fires only when the user earns the reward, before dismissal; the
                            // amount comes from the ad unit's reward item.
                            isRewardEarned = true;
                            PlatformHandler.rewardHandle(true, rewardItem.getAmount());
                        }
                    });
                }
            });
        } else {
            // With no ad loaded, a load is started and the caller is told at once that no reward
            // was given.
            loadRewardAd();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlatformHandler.rewardHandle(false, 0);
                }
            });
        }
    }

    /**
     * Reflects only the last load outcome, not whether the banner is visible.
     */
    public boolean isBannerReady() {
        return isBannerAdReady;
    }

    /**
     * Ignored until the banner exists, for example while initialization is pending or when the
     * banner id is empty.
     */
    public void setBannerVisible(final boolean isVisible) {
        if (mActivity == null || !isInit || bannerAd == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    bannerAd.setVisibility(View.VISIBLE);
                } else {
                    bannerAd.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
