package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the GDT ad SDK's banner view: a load always fills it with a plain placeholder.
 * Callbacks go through the main looper, and destroy drops those still pending.
 */
public class UnifiedBannerView extends TextView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UnifiedBannerADListener mListener;

    /**
     * posId is ignored here, unlike the SDK, which loads that placement.
     */
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mListener = listener;
    }

    public void loadAD() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setText("广告");
                setTextColor(Color.WHITE);
                setBackgroundColor(0xFFE65100);
                setGravity(Gravity.CENTER);
                mListener.onADReceive();
                mListener.onADExposure();
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
