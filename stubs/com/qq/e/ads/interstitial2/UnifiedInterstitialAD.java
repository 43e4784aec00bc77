package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the GDT ad SDK's full-screen interstitial: a load always fills, and a shown ad
 * opens and closes at once. Callbacks go through the main looper.
 */
public class UnifiedInterstitialAD {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UnifiedInterstitialADListener mListener;
    private boolean mValid = false;

    /**
     * posId is ignored here, unlike the SDK, which loads that placement.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        mListener = listener;
    }

    public void loadFullScreenAD() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mValid = true;
                mListener.onADReceive();
                mListener.onVideoCached();
            }
        });
    }

    public boolean isValid() {
        return mValid;
    }

    public void showFullScreenAD(Activity activity) {
        mValid = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onADOpened();
                mListener.onADExposure();
                mListener.onADClosed();
            }
        });
    }
}
