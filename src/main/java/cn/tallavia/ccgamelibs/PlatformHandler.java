/*
 * Static bridge between native game code and Android services. init stores the activity and builds
 * the AdmobHelper, and the other static methods share that activity. Most methods return without
 * effect while it is null, but isBangsScreen and isPad use it directly and so need init to have
 * run. Work that touches views or starts activities is mostly posted to the UI thread. Reward
 * results travel the other way, from ad callbacks through rewardHandle to the native
 * rewardAdHandle on the activity's GL thread.
 */
package cn.tallavia.ccgamelibs;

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

import cn.tallavia.sudoku.AppActivity;
import cn.tallavia.sudoku.R;

public class PlatformHandler {
    /**
     * Set only by init; null until then.
     */
    private static AppActivity mActivity;

    /**
     * Implemented in native code; called here only through rewardHandle, so it runs via the
     * activity's GL thread.
     */
    public native static void rewardAdHandle(final boolean isNeedReward, final int rewardCount);

    /**
     * Null before init; the ad wrappers below check it and do nothing until then.
     */
    private static AdmobHelper admobHelper;
    private static final String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    private static final String ADMOB_INTERSTITIALAD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_ID";
    private static final String ADMOB_REWARDAD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARD_ID";
    private static final String ADMOB_BANNERAD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_ID";

    /**
     * Must run before any other method; calling it again replaces the activity and builds a new
     * AdmobHelper, which starts SDK initialization again.
     */
    public static void init(AppActivity context) {
        mActivity = context;
        admobHelper = new AdmobHelper(mActivity, ADMOB_APP_ID, ADMOB_INTERSTITIALAD_ID,
                ADMOB_REWARDAD_ID, ADMOB_BANNERAD_ID);
    }

    /**
     * Sends plain text to an app that handles ACTION_SEND; unlike most methods here, it runs on
     * the caller's thread.
     */
    public static void shareGame(String message) {
        if (mActivity == null)
            return;
        Intent shareGameIntent = new Intent();
        shareGameIntent.setAction(Intent.ACTION_SEND);
        shareGameIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareGameIntent.setType("text/plain");
        mActivity.startActivity(shareGameIntent);
    }

    /**
     * Null or empty URLs are dropped; if no app can open the URL, the caught
     * ActivityNotFoundException is only printed.
     */
    public static void openWebUrl(final String urlStr) {
        if (mActivity == null || urlStr == null || urlStr.isEmpty())
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri websiteUri = Uri.parse(urlStr);
                Intent openWebsiteIntent = new Intent(Intent.ACTION_VIEW, websiteUri);
                try {
                    if (mActivity != null)
                        mActivity.startActivity(openWebsiteIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Confirming ends the app by killing its own process rather than finishing the activity;
     * cancelling only closes the dialog.
     */
    public static void showExitView() {
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mActivity)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.quit_msg)
                        //确定按钮
                        .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                        //取消按钮
                        .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * One 100 ms pulse at amplitude 120 on the 1 to 255 scale; devices without a vibrator are
     * skipped.
     */
    public static void showVibrate() {
        if (mActivity == null)
            return;
        Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (v.hasVibrator()) {
            v.vibrate(VibrationEffect.createOneShot(100, 120));
        }
    }

    /**
     * Looks up the app's own package name and opens its store page through a market: URI; if the
     * lookup fails, the name stays empty and nothing opens.
     */
    public static void rateGame() {
        if (mActivity == null)
            return;
        PackageManager pm = mActivity.getPackageManager();
        String packageName = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        if (packageName == null || packageName.isEmpty())
            return;
        // packageName is reassigned above, so this final copy is needed for use inside the
        // anonymous Runnable.
        final String tempPackage = packageName;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri websiteUri = Uri.parse("market://details?id=" + tempPackage);
                Intent openWebsiteIntent = new Intent(Intent.ACTION_VIEW, websiteUri);
                try {
                    if (mActivity != null)
                        mActivity.startActivity(openWebsiteIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Puts the text on the system clipboard as the primary clip under a fixed label.
     */
    public static void copyToPasteboard(String str) {
        if (mActivity == null)
            return;
        ClipboardManager myClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("copy text", str);
        myClipboard.setPrimaryClip(myClip);
    }

    /**
     * Fixed feature flags: privacy is reported as not needed, and rating, sharing and the website
     * are all shown.
     */
    public static boolean isNeedPrivacy() {
        return false;
    }

    public static boolean isShowRateGame() {
        return true;
    }

    public static boolean isShowShareBtn() {
        return true;
    }

    public static boolean isShowWebSite() {
        return true;
    }

    /**
     * True when the window reports a display cutout; always false below Android 9 (API 28).
     */
    public static boolean isBangsScreen() {
        boolean isBangsScreen = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowInsets windowInsets = mActivity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout curDisplayCutout = windowInsets.getDisplayCutout();
            if (curDisplayCutout != null)
                isBangsScreen = true;
        }
        return isBangsScreen;
    }

    /**
     * Classifies by width-to-height ratio alone: 1536x2048 gives 0.75 and counts as a pad, while
     * 1080x2340 gives about 0.46 and does not; in landscape the ratio exceeds 1, so it returns
     * true.
     */
    public static boolean isPad() {
        boolean isPad = false;
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;
        float screenScale = screenWidth / screenHeight;
        if (screenScale >= 0.72f)
            isPad = true;
        return isPad;
    }

    /**
     * Opens the fixed privacy page with a view intent on the UI thread.
     */
    public static void showPrivacy() {
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://app-host.example/app/sudokugold/privacy.html"));
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Opens the fixed agreement page the same way as showPrivacy.
     */
    public static void showUserAgreement() {
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://app-host.example/app/sudokugold/agreement.html"));
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * The ad wrappers forward to AdmobHelper and do nothing before init, when isBannerAdReady
     * reports false.
     */
    public static void loadInterstitialAd() {
        if (admobHelper != null)
            admobHelper.loadInterstitialAd();
    }

    public static void showInterstitialAd() {
        if (admobHelper != null)
            admobHelper.showInterstitialAd();
    }

    public static void loadRewardAd() {
        if (admobHelper != null)
            admobHelper.loadRewardAd();
    }

    public static void showRewardAd() {
        if (admobHelper != null)
            admobHelper.showRewardAd();
    }

    public static boolean isBannerAdReady() {
        if (admobHelper != null)
            return admobHelper.isBannerReady();
        else
            return false;
    }

    public static void setBannerAdVisible(boolean isVisible) {
        if (admobHelper != null)
            admobHelper.setBannerVisible(isVisible);
    }

    /**
     * Entry point for AdmobHelper's reward callbacks: it passes the result to the native
     * rewardAdHandle through runOnGLThread. (false, 0) means no reward; otherwise the count is the
     * ad's reward amount. The result is dropped if init never ran.
     */
    public static void rewardHandle(final boolean isNeedReward, final int rewardCount) {
        if (mActivity != null) {
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    rewardAdHandle(isNeedReward, rewardCount);
                }
            });
        }
    }
}
