package com.tallavia.ccgamelibs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Singleton that shows the game's about panel: its title and age rating.
 */
public class PrivacyManager {

    private static PrivacyManager instance;

    /**
     * context is unused. The first call creates the shared instance, and later calls return that
     * same one.
     */
    public static PrivacyManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyManager();
        }
        return instance;
    }

    /**
     * content, when not empty, is added below the title and age rating.
     */
    public void showAboutPanel(Activity activity, String content) {
        // With the test's values this gives 游戏名称：数独黄金版, then 适龄提示：8+ on the next line.
        String info = "游戏名称：" + PlatformHandler.getGameTitleStr() + "\n适龄提示：" + PlatformHandler.getGameAgeStr();
        if (content != null && !content.isEmpty()) {
            info += "\n" + content;
        }
        // A panel's only button calls onCancelClick, so that handler is what closes it. The dialog
        // cannot be cancelled any other way.
        RHDialogManager.showPanel(activity, "关于", info, "知道了", new RHDialogManager.RHDialogListener() {
            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
    }
}
