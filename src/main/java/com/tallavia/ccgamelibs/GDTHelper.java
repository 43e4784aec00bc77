/*
 * Wraps the GDTAdSdk splash, interstitial, rewarded-video and banner ads for one Activity and
 * reports their state through PlatformHandler. Construction initialises the SDK and, one second
 * later via a Handler message, fetches the splash ad and preloads the interstitial and reward ads
 * whose ids are non-empty. Public load and show calls hop to the UI thread. Banner toggling,
 * reloads after a close and the reward result are posted as delayed Handler messages, and sendMsg
 * coalesces them per id. Ready flags go false on each load and true when the SDK reports an ad
 * received or cached, and closing an ad schedules the next load.
 */
package com.tallavia.ccgamelibs;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTHelper {
    private final String TAG_LOG = "GDTHelper";
    /**
     * Message ids dispatched by the Handler built in init; each id has its own case there.
     */
    private final int MSG_INIT_ADS = 0;
    private final int MSG_LOAD_INTERSTITIAL = 1;
    private final int MSG_LOAD_REWARD = 2;
    private final int MSG_SHOW_BANNER = 3;
    private final int MSG_REMOVE_BANNER = 4;
    private final int MSG_REWARD = 5;

    private Handler mHandler;
    private Activity mActivity;
    private String mAppId;
    private String mSplashId, mInterstitialId, mRewardId, mBannerId;
    private UnifiedInterstitialAD mInterstitialAd;
    private RewardVideoAD mRewardAd;
    private UnifiedBannerView mBannerAd;
    private SplashAD mSplashAd;
    private FrameLayout mSplashFrameLayout;
    /**
     * Set by onReward and reset on each loadReward; the MSG_REWARD case hands its current value to
     * PlatformHandler.rewardHandle.
     */
    private boolean bIsRewardSuccess = false;

    /**
     * Uses fixed id strings, then runs the same init as the full constructor.
     */
    public GDTHelper(Activity activity) {
        mActivity = activity;
        mAppId = "YOUR_GDT_APP_ID";
        mSplashId = "YOUR_GDT_SPLASH_ID";
        mInterstitialId = "YOUR_GDT_INTERSTITIAL_ID";
        mRewardId = "YOUR_GDT_REWARD_ID";
        mBannerId = "YOUR_GDT_BANNER_ID";
        init();
    }

    /**
     * Any id passed as an empty string makes initAds skip preloading that ad type; the banner id
     * is only read when showBanner runs.
     */
    public GDTHelper(Activity activity, String appId, String splashId, String interstitialId, String RewardId, String bannerId) {
        mActivity = activity;
        mAppId = appId;
        mInterstitialId = interstitialId;
        mRewardId = RewardId;
        mBannerId = bannerId;
        mSplashId = splashId;
        init();
    }

    private void init() {
        // The Handler runs on the constructing thread's Looper, so the constructor must be called
        // on a thread that has one (normally the UI thread); every delayed action below then
        // executes there.
        mHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_INIT_ADS: {
                        initAds();
                    }
                    break;
                    case MSG_LOAD_INTERSTITIAL: {
                        loadInterstitialAd();
                    }
                    break;
                    case MSG_LOAD_REWARD: {
                        loadRewardAd();
                    }
                    break;
                    case MSG_SHOW_BANNER: {
                        showBanner();
                    }
                    break;
                    case MSG_REMOVE_BANNER: {
                        removeBanner();
                    }
                    break;
                    case MSG_REWARD: {
                        PlatformHandler.rewardHandle(bIsRewardSuccess);
                    }
                    break;
                    default:
                        break;
                }
                // Returning true marks every message as handled, including unknown ids.
                return true;
            }
        });
        GDTAdSdk.init(mActivity, mAppId);
        // Ads are first requested one second after the SDK init call rather than immediately.
        sendMsg(MSG_INIT_ADS, 1000);
    }

    /**
     * Drops any pending message with the same id before posting, so calls within the delay
     * collapse into one: two setBannerVisible(true) calls 50 ms apart produce a single showBanner.
     */
    private void sendMsg(int msg_id, int time) {
        if (mHandler != null) {
            mHandler.removeMessages(msg_id);
            mHandler.sendEmptyMessageDelayed(msg_id, time);
        }
    }

    /**
     * Only ad types with a non-empty id are requested; banners are not preloaded here and wait for
     * setBannerVisible(true).
     */
    private void initAds() {
        if(!mSplashId.isEmpty())
            initSplashAd();
        if (!mInterstitialId.isEmpty())
            loadInterstitial();
        if (!mRewardId.isEmpty())
            loadReward();
    }

    /**
     * Detaches the banner from its parent view before destroying it and clearing the field, so a
     * later showBanner starts from nothing.
     */
    private void removeBanner() {
        Log.e(TAG_LOG, "removeBanner");
        if (mActivity == null)
            return;
        if (mBannerAd != null) {
            Log.e(TAG_LOG, "banner remove");
            ((ViewGroup) mBannerAd.getParent()).removeView(mBannerAd);
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    private void showBanner() {
        Log.e(TAG_LOG, "showBanner");
        if (mActivity == null)
            return;
        // An existing banner is torn down first, so only one banner view is attached at a time.
        if (mBannerAd != null)
            removeBanner();
        mBannerAd = new UnifiedBannerView(mActivity, mBannerId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG_LOG, "GDTBannerAd->onNoAD");
            }

            @Override
            public void onADReceive() {
                Log.e(TAG_LOG, "GDTBannerAd->onADReceive");
            }

            @Override
            public void onADExposure() {
                Log.e(TAG_LOG, "GDTBannerAd->onADExposure");
            }

            @Override
            public void onADClosed() {
                Log.e(TAG_LOG, "GDTBannerAd->onADClosed");
            }

            @Override
            public void onADClicked() {
                Log.e(TAG_LOG, "GDTBannerAd->onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                Log.e(TAG_LOG, "GDTBannerAd->onADLeftApplication");
            }
        });
        Point pt = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(pt);
        // Full screen width and a height of width / 6.4, rounded: a 1080-pixel-wide display gives
        // 1080 / 6.4 = 168.75, so 169 pixels.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(pt.x, Math.round(pt.x / 6.4f));
        layoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParam.bottomMargin = 1;
        // addContentView layers the banner over the existing content, anchored bottom-centre, and
        // loading starts only after it is attached.
        mActivity.addContentView(mBannerAd, layoutParam);
        mBannerAd.loadAD();
    }

    private void initSplashAd() {
        Log.e(TAG_LOG, "initSplashAd");
        if (mActivity == null)
            return;
        mSplashAd = new SplashAD(mActivity, mSplashId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.e(TAG_LOG, "SplashAd->onADDismissed");
                removeSplashAd();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG_LOG, "SplashAd->onNoAD");
            }

            @Override
            public void onADPresent() {
                Log.e(TAG_LOG, "SplashAd->onADPresent");
            }

            @Override
            public void onADClicked() {
                Log.e(TAG_LOG, "SplashAd->onADClicked");

            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Log.e(TAG_LOG, "SplashAd->onADTick");

            }

            @Override
            public void onADExposure() {
                Log.e(TAG_LOG, "SplashAd->onADExposure");

            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                Log.e(TAG_LOG, "SplashAd->onADLoaded");
                showSplashAd();
            }
        });
        // fetchAdOnly loads without displaying; onADLoaded then calls showSplashAd, and
        // onADDismissed removes the container that showSplashAd created.
        mSplashAd.fetchAdOnly();
    }

    /**
     * Undoes showSplashAd by detaching the full-screen container; a second call finds the field
     * null and does nothing.
     */
    private void removeSplashAd() {
        Log.e(TAG_LOG,"SplashAd->removeSplashAd");
        if(mSplashFrameLayout != null) {
            Log.e(TAG_LOG,"SplashAd->removeSplashAd22");
            ((ViewGroup)mSplashFrameLayout.getParent()).removeView(mSplashFrameLayout);
            mSplashFrameLayout = null;
        }
    }

    private void showSplashAd() {
        Log.e(TAG_LOG, "showSplashAd");
        if (mActivity == null)
            return;
        // Shown only when the fetched ad is still valid; otherwise nothing is displayed and no
        // container is created.
        if (mSplashAd != null && mSplashAd.isValid()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A full-screen container is added over the content and kept in
                    // mSplashFrameLayout so removeSplashAd can detach it on dismissal.
                    mSplashFrameLayout = new FrameLayout(mActivity);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER;
                    mActivity.addContentView(mSplashFrameLayout, lp);
                    mSplashAd.showAd(mSplashFrameLayout);
                }
            });
        }
    }

    private void loadInterstitial() {
        Log.e(TAG_LOG, "loadInterstitial");
        // The interstitial object is created once and reused; every later call, including the
        // reload after a close, only issues a new loadFullScreenAD.
        if (mInterstitialAd == null) {
            mInterstitialAd = new UnifiedInterstitialAD(mActivity, mInterstitialId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    Log.e(TAG_LOG, "InterstitialAd->onADReceive");
                    // Either receipt or video caching marks the interstitial ready.
                    PlatformHandler.interstitialReady(true);
                }

                @Override
                public void onVideoCached() {
                    Log.e(TAG_LOG, "InterstitialAd->onVideoCached");
                    PlatformHandler.interstitialReady(true);
                }

                @Override
                public void onNoAD(AdError ad) {
                    Log.e(TAG_LOG, "InterstitialAd->onNoAD:" + ad.getErrorCode() + ":" + ad.getErrorMsg());
                }

                @Override
                public void onADOpened() {
                    Log.e(TAG_LOG, "InterstitialAd->onADOpened");
                }

                @Override
                public void onADExposure() {
                    Log.e(TAG_LOG, "InterstitialAd->onADExposure");
                }

                @Override
                public void onADClicked() {
                    Log.e(TAG_LOG, "InterstitialAd->onADClicked");
                }

                @Override
                public void onADLeftApplication() {
                    Log.e(TAG_LOG, "InterstitialAd->onADLeftApplication");
                }

                @Override
                public void onADClosed() {
                    Log.e(TAG_LOG, "InterstitialAd->onADClosed");
                    // Queues the next interstitial load one second after this one closes, through
                    // the Handler.
                    sendMsg(MSG_LOAD_INTERSTITIAL, 1000);
                }

                @Override
                public void onRenderSuccess() {
                    Log.e(TAG_LOG, "InterstitialAd->onRenderSuccess");
                }

                @Override
                public void onRenderFail() {
                    Log.e(TAG_LOG, "InterstitialAd->onRenderFail");
                }
            });
        }
        mInterstitialAd.loadFullScreenAD();
        // Readiness is reported false as soon as a load starts and turns true only from
        // onADReceive or onVideoCached.
        PlatformHandler.interstitialReady(false);
    }

    private void loadReward() {
        Log.e(TAG_LOG, "loadReward");
        // Unlike the interstitial, a new reward ad object is built on every load.
        mRewardAd = new RewardVideoAD(mActivity, mRewardId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.e(TAG_LOG, "RewardAd->onADLoad");
                PlatformHandler.rewardReady(true);
            }

            @Override
            public void onVideoCached() {
                Log.e(TAG_LOG, "RewardAd->onVideoCached");
                PlatformHandler.rewardReady(true);
            }

            @Override
            public void onADShow() {
                Log.e(TAG_LOG, "RewardAd->onADShow");
            }

            @Override
            public void onADExpose() {
                Log.e(TAG_LOG, "RewardAd->onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                Log.e(TAG_LOG, "RewardAd->onReward");
                // Only records the result; it is delivered to PlatformHandler when the ad closes.
                bIsRewardSuccess = true;
            }

            @Override
            public void onADClick() {
                Log.e(TAG_LOG, "RewardAd->onADClick");
            }

            @Override
            public void onVideoComplete() {
                Log.e(TAG_LOG, "RewardAd->onVideoComplete");
            }

            @Override
            public void onADClose() {
                Log.e(TAG_LOG, "RewardAd->onADClose");
                // The reward result is sent after 100 ms, before the reload at 1000 ms; loadReward
                // resets bIsRewardSuccess, so this order lets the MSG_REWARD case read the flag
                // set by onReward first.
                sendMsg(MSG_LOAD_REWARD, 1000);
                sendMsg(MSG_REWARD, 100);
            }

            @Override
            public void onError(AdError adError) {
                Log.e(TAG_LOG, "RewardAd->onError:" + adError.getErrorCode() + "->" + adError.getErrorMsg());
                // Load or playback errors are reported at once as a failed reward.
                PlatformHandler.rewardHandle(false);
            }
        }, true);
        mRewardAd.loadAD();
        PlatformHandler.rewardReady(false);
        // Clears any earlier reward so a newly loaded ad starts unrewarded.
        bIsRewardSuccess = false;
    }

    /**
     * Runs the load on the UI thread; the Handler's MSG_LOAD_INTERSTITIAL case also comes through
     * here.
     */
    public void loadInterstitialAd() {
        Log.e(TAG_LOG, "loadInterstitialAd");
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
            }
        });
    }

    public void showInterstitialAd() {
        Log.e(TAG_LOG, "showInterstitialAd");
        if (mActivity == null) {
            return;
        }
        // A missing or no longer valid ad triggers a reload instead of a show; the caller learns
        // of readiness only through PlatformHandler.interstitialReady.
        if (mInterstitialAd == null || !mInterstitialAd.isValid()) {
            loadInterstitialAd();
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialAd.showFullScreenAD(mActivity);
                }
            });
        }
    }

    public void loadRewardAd() {
        Log.e(TAG_LOG, "loadRewardAd");
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadReward();
            }
        });
    }

    public void showRewardAd() {
        Log.e(TAG_LOG, "showRewardAd");
        if (mActivity == null) {
            return;
        }
        // When no valid ad exists, the caller gets an immediate failed reward while a new load
        // starts.
        if (mRewardAd == null || !mRewardAd.isValid()) {
            loadRewardAd();
            PlatformHandler.rewardHandle(false);
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardAd.showAD(mActivity);
                }
            });
        }
    }

    /**
     * Banner changes go through the Handler after 100 ms; a pending opposite request is not
     * cancelled, because show and remove use separate message ids.
     */
    public void setBannerVisible(boolean bVisible) {
        if (mActivity == null) {
            return;
        }
        Log.e(TAG_LOG, "setBannerVisible:" + bVisible);
        if (bVisible) {
            sendMsg(MSG_SHOW_BANNER, 100);
        } else {
            sendMsg(MSG_REMOVE_BANNER, 100);
        }
    }
}
