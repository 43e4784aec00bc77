/*
 * Holds the Activity and a single guard flag shared with the YSDK callbacks, and turns their
 * requests into UI: logout, a login prompt, an anti-addiction text dialog or a web popup. init
 * must run first, because the logout and dialog helpers return silently while the Activity is
 * null. executeInstruction sets mAntiAddictExecuteState before showing anything and reports the
 * execution to YSDK. Only the buttons of the dialog or popup clear the flag, so instructions that
 * arrive in the meantime are dropped rather than queued.
 */
package com.tallavia.ccgamelibs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.tallavia.sudoku.R;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class YSDKManager {

    /**
     * Set only by init. Every UI step depends on it, and the exit button in showExitDialog
     * finishes it.
     */
    private static Activity mActivity;
    /**
     * True while an anti-addiction dialog or popup is treated as open. It is public, so code
     * outside this class can also read or reset it.
     */
    public static boolean mAntiAddictExecuteState = false;

    public static void init(Activity activity) {

        mActivity = activity;
    }

    /**
     * 健康系统提示弹窗
     *
     * @param ret 防沉迷返回数据
     */
    public static void executeInstruction(AntiAddictRet ret) {

        Log.e("YSDK_Manager", "YSDKManager#executeInstruction>>>" + ret.toString());
        // Copied into a final local so the popup's close-button listener can still read it after
        // this method returns.
        final int modal = ret.modal;
        // Types 1 and 2 get a text dialog and type 3 gets a web popup of ret.url. Any other type
        // does nothing and leaves the guard untouched.
        switch (ret.type) {
            case 1:
            case 2:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    showAntiAddictDialog(ret.title, ret.content);
                    // The report is sent as soon as the dialog is requested, not when the user
                    // dismisses it.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    View popupView = View.inflate(mActivity, R.layout.pop_window_web_layout, null);
                    // 拿到webview视图，加载url
                    WebView webView = popupView.findViewById(R.id.pop_window_webview);
                    // 设置支持js
                    webView.getSettings().setJavaScriptEnabled(true);

                    // 当页面中的连接需要在webview中打开的时候，需要调用该方法
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(ret.url);

                    // A fixed size of 1000 by 1000 pixels, the same on every screen size.
                    final PopupWindow popupWindow = new PopupWindow(popupView, 1000, 1000);
                    popupWindow.setTouchable(true);
                    // With outside touches off, a tap outside the popup does not close it.
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    Button btn = popupView.findViewById(R.id.pop_window_close);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A modal value of 1 also logs the user out and shows the login prompt
                            // before the popup closes.
                            if (modal == 1) {
                                YSDKManager.showLogoutDialog();
                            }
                            popupWindow.dismiss();
                            // Clearing the guard here lets the next instruction show a new dialog
                            // or popup.
                            changeExecuteState(false);
                        }
                    });
                    // Shown in the centre of the window with zero offsets.
                    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            default:
                break;
        }
    }

    public static void userLogout() {

        if (mActivity == null) {
            return;
        }
        // runOnUiThread runs the logout at once when called on the UI thread. Otherwise it queues
        // the logout for that thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                YSDKApi.logout();
            }
        });
    }

    public static void showLogoutDialog() {

        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Both steps run in one UI-thread runnable, so the login prompt appears only after
                // the logout call.
                YSDKApi.logout();
                YSDKManager.showExitDialog();
            }
        });
    }

    /**
     * Private setter that the dialog and popup buttons use to reset the guard.
     */
    private static void changeExecuteState(boolean executeState) {

        mAntiAddictExecuteState = executeState;
    }

    /**
     * 提示用户重新登录
     */
    private static void showExitDialog() {

        if (mActivity == null) {
            return;
        }
        // The cancel button ends the app by finishing the Activity and then calling System.exit.
        // The OK button dismisses the dialog and starts a new login with ePlatform.Guest.
        RHDialogManager.showDialog(mActivity, "提 醒", "您需要先登录才能继续游戏", "退出游戏",
                "登录游戏", new RHDialogManager.RHDialogListener() {
                    @Override
                    public void onCancelClick(AlertDialog dialog) {

                        mActivity.finish();
                        System.exit(0);
                    }

                    @Override
                    public void onOkClick(AlertDialog dialog) {

                        dialog.dismiss();
                        YSDKApi.login(ePlatform.Guest);
                    }
                });
    }

    private static void showAntiAddictDialog(String title, String content) {

        if (mActivity == null) {
            return;
        }
        // Single-button panel. Its cancel path also sends the user to the logout prompt, while OK
        // only dismisses the panel and resets the guard.
        RHDialogManager.showPanel(mActivity, title, content, "知道了", new RHDialogManager.RHDialogListener() {
            @Override
            public void onCancelClick(AlertDialog dialog) {

                dialog.dismiss();
                YSDKManager.showLogoutDialog();
                // Either way out clears the guard, so the next instruction can be shown.
                YSDKManager.changeExecuteState(false);
            }

            @Override
            public void onOkClick(AlertDialog dialog) {

                dialog.dismiss();
                YSDKManager.changeExecuteState(false);
            }
        });
    }
}
