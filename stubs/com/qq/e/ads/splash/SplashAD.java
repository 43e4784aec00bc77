package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the GDT ad SDK's splash ad: a fetch always loads; once shown, a plain placeholder
 * fills the container and is dismissed after a short countdown. Callbacks go through the main
 * looper.
 */
public class SplashAD {
    private static final int COUNTDOWN_SECONDS = 3;
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final SplashADListener mListener;
    private boolean mValid = false;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void fetchAdOnly() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mValid = true;
                mListener.onADLoaded(System.currentTimeMillis() + VALID_MILLIS);
            }
        });
    }

    public boolean isValid() {
        return mValid;
    }

    public void showAd(ViewGroup container) {
        mValid = false;
        TextView placeholder = new TextView(mActivity);
        placeholder.setText("开屏广告");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(0xFF1565C0);
        placeholder.setGravity(Gravity.CENTER);
        container.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onADPresent();
                mListener.onADExposure();
            }
        });
        // The countdown here is fixed at three seconds: ticks report 3000, 2000 and 1000 ms at 0,
        // 1 and 2 seconds, and dismissal comes at 3 seconds. There is no skip or click, which the
        // real splash offers.
        for (int second = 0; second < COUNTDOWN_SECONDS; second++) {
            final long millisUntilFinished = (COUNTDOWN_SECONDS - second) * 1000L;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListener.onADTick(millisUntilFinished);
                }
            }, second * 1000L);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListener.onADDismissed();
            }
        }, COUNTDOWN_SECONDS * 1000L);
    }
}
