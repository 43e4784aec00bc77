/*
 * Exposes device, store and ad functions to the game as static methods, all sharing one
 * AppActivity reference set by init. Most methods return silently while that reference is null,
 * and several that show UI or open another app first switch to the UI thread with runOnUiThread.
 * Ad calls go through a GDTHelper created by initAds, which must follow init, and are ignored
 * until it exists. Ad results travel the other way: rewardHandle, interstitialReady and
 * rewardReady post to the activity's GL thread and there call the native methods declared here.
 */
package com.tallavia.ccgamelibs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.Toast;

import cn.tallavia.sudoku.AppActivity;
import cn.tallavia.sudoku.R;

public class PlatformHandler {

    /**
     * Must run before any other method; the activity is then held in a static field for the life
     * of the process.
     */
    public static void init(AppActivity activity) {
        mActivity = activity;
    }

    /**
     * Builds the ad helper from the stored activity, so calling it before init hands GDTHelper a
     * null activity.
     */
    public static void initAds() {
        mAdHelper = new GDTHelper(mActivity);
    }

    /**
     * Maps a feature index to 1 or 0 using the fixed table below; indices outside 0..5 give 0. For
     * example, which 0 gives 1, which 2 gives 0, and which 3 gives 0 because isShowMoreGameBtn
     * returns false.
     */
    public static int decodeInteger(int which) {
        boolean[] arrayBool = {
                true, // 退出按钮
                true, // 关于按钮
                false, // 爱心也面板
                isShowMoreGameBtn(), // 更多游戏按钮
                false, // 贴小广告
                false // 贴大广告
        };
        return ((which >= 0 && which < arrayBool.length) && arrayBool[which]) ? 1 : 0;
    }

    // 是否是刘海屏
    public static boolean isBangsScreen() {
        boolean ret = false;
        // Cutouts can only be queried from API 28 (P); older devices always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = mActivity.getWindow().getDecorView().getRootWindowInsets();
            // Root insets are null until the decor view is attached, so a call made too early
            // reports false.
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                // Any cutout counts, whatever its size or position.
                if (displayCutout != null) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    // 是否能容下banner
    public static boolean isCanHoldBanner() {
        boolean ret = true;
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 屏幕宽度px
        float screenWidthPx = dm.widthPixels;
        // 屏幕高度px
        float screenHeightPx = dm.heightPixels;
        // 计算宽高比
        float aspect_ratio = screenWidthPx / screenHeightPx;
        // Width divided by height: a portrait 1080x1920 screen gives 0.5625 and can hold the
        // banner, while 1080x1800 gives 0.6 and cannot. Landscape ratios exceed 1 and also give
        // false.
        if (aspect_ratio>=0.57) {
            ret = false;
        }
        return ret;
    }

    public static boolean isShowMoreGameBtn() {
        return false;
    }

    /**
     * Routes to showFFExitView, the only exit-dialog variant here with a body.
     */
    public static void showExitView() {
        if (mActivity == null)
            return;

        showFFExitView();
    }

    public static void rateGame() {
        if (mActivity == null) {
            return;
        }

        PackageManager pm = mActivity.getPackageManager();
        String pkName = "";
        try {
            PackageInfo pkInfo = pm.getPackageInfo(mActivity.getPackageName(),0);
            pkName = pkInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package lookup threw, pkName is still empty and nothing is opened.
        if (pkName == null || pkName.isEmpty()) {
            return;
        }

        final String tempPackage = pkName;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The market scheme needs an installed store app; when none handles it, the
                // ActivityNotFoundException is caught and only logged.
                final Uri uri = Uri.parse("market://details?id="+tempPackage);// 跳转地址
                final Intent it = new Intent(Intent.ACTION_VIEW,uri);
                try {
                    if (mActivity != null)
                        mActivity.startActivity(it);
                } catch (ActivityNotFoundException ae) {
                    ae.printStackTrace();
                }
            }
        });
    }

    public static void showAbout() {
        final AppActivity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes an empty string as the second argument to the about panel.
                PrivacyManager.getInstance(mActivity).showAboutPanel(mActivity, "");
            }
        });
    }

    public static void showToast(final String msg) {

        final AppActivity activity = mActivity;
        if (activity == null) {
            return;
        }

        // Null or empty text shows no toast, and no work is posted to the UI thread.
        if (msg == null || msg.isEmpty()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity,msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void shareGame(String str) {
        if (mActivity == null)
            return;

        // Sends plain text through ACTION_SEND; the system chooses which app receives it.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, str);
        shareIntent.setType("text/plain");
        mActivity.startActivity(shareIntent);
    }

    public static void showVibrate() {
        if (mActivity == null)
            return;
        Vibrator vibrator = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            // One 100 ms pulse at amplitude 120 on the platform's 1 to 255 scale.
            vibrator.vibrate(VibrationEffect.createOneShot(100, 120));//振动一次，120：振动强度
        }
    }

    public static void copyToPasteboard(String type) {
        if (mActivity == null)
            return;
        ClipboardManager cm = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text passed in as type becomes the clip content, under the label "copy text".
        ClipData clipData = ClipData.newPlainText("copy text", type);
        cm.setPrimaryClip(clipData);
    }

    /**
     * Implemented in native code and invoked from the GL-thread wrappers further down.
     */
    public static native void rewardAdHandle(boolean isDone);
    public static native void interstitialAdReady(boolean isReady);
    public static native void rewardAdReady(boolean isReady);

    /**
     * Each ad method forwards to the helper and does nothing until initAds has run.
     */
    public static void loadInterstitialAd(){
        if (mAdHelper != null) {
            mAdHelper.loadInterstitialAd();
        }
    }

    public static void showInterstitialAd(){
        if (mAdHelper != null) {
            mAdHelper.showInterstitialAd();
        }
    }

    public static void loadRewardAd(){
        if (mAdHelper != null) {
            mAdHelper.loadRewardAd();
        }
    }

    public static void showRewardAd(){
        if (mAdHelper != null) {
            mAdHelper.showRewardAd();
        }
    }

    public static void setBannerAdVisible(boolean isVisible){

        // On screens judged too wide for a banner, both showing and hiding are skipped.
        if (!isCanHoldBanner()) {
            return;
        }

        if (mAdHelper != null) {
            mAdHelper.setBannerVisible(isVisible);
        }
    }

    /**
     * Defers the native reward callback to the GL thread via runOnGLThread; isDone is final so the
     * Runnable can capture it.
     */
    public static void rewardHandle(final boolean isDone) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                rewardAdHandle(isDone);
            }
        });

    }

    /**
     * Same pattern as rewardHandle, forwarding interstitial readiness to native code.
     */
    public static void interstitialReady(final boolean isReady) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                interstitialAdReady(isReady);
            }
        });

    }

    /**
     * Same pattern as rewardHandle, forwarding rewarded-ad readiness to native code.
     */
    public static void rewardReady(final boolean isReady) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                rewardAdReady(isReady);
            }
        });
    }

    public static void showMoreGame() {
    }

    private static void showVivoExitView() {
    }
    private static void showXMExitView() {
    }
    private static void showOppoExitView() {
    }

    private static void showFFExitView() {
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built and shown on the UI thread because dialogs must be created there.
                new AlertDialog.Builder(mActivity)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.quit_msg)
                        .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // finish closes the activity, then System.exit(0) terminates the
                                // whole process.
                                mActivity.finish();
                                System.exit(0);
                            }
                        })
                        .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        });
    }

    private static void oppMoreGame() {

    }

    private static void googleMoreGame() {
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");// 跳转地址
                final Intent it = new Intent(Intent.ACTION_VIEW,uri);
                try {
                    if (mActivity != null)
                        mActivity.startActivity(it);
                } catch (ActivityNotFoundException ae) {
                    ae.printStackTrace();
                }
            }
        });
    }

    /**
     * Fixed age rating and title strings handed back to the caller.
     */
    public static String getGameAgeStr() {
        return "8+";
    }

    public static String getGameTitleStr() {
        return "数独黄金版";
    }

    /**
     * Read by every method; null until init.
     */
    private static AppActivity mActivity;
    /**
     * Null until initAds; every ad method checks it before use.
     */
    private static GDTHelper mAdHelper;
}
