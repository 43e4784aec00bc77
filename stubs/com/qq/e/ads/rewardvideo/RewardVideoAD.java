package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the GDT ad SDK's rewarded video: a load always fills, and a shown video plays to
 * the end and grants its reward. Callbacks go through the main looper.
 */
public class RewardVideoAD {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final RewardVideoADListener mListener;
    private boolean mValid = false;

    /**
     * posId and volumeOn are ignored here; the SDK uses both.
     */
    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        mListener = listener;
    }

    public void loadAD() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mValid = true;
                mListener.onADLoad();
                mListener.onVideoCached();
            }
        });
    }

    public boolean isValid() {
        return mValid;
    }

    public void showAD(Activity activity) {
        mValid = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onADShow();
                mListener.onADExpose();
                mListener.onVideoComplete();
                mListener.onReward(new HashMap<String, Object>());
                mListener.onADClose();
            }
        });
    }
}
