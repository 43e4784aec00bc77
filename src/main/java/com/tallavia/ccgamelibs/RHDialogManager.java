/*
 * Shows the game's alert dialogs. Both public entry points go through one private builder that
 * posts to the activity's UI thread. The cancel text always becomes the negative button. A
 * positive button is added only when ok text is given, so a one-button panel has just the negative
 * one.
 */
package com.tallavia.ccgamelibs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Builds the game's prompts on the UI thread. They can't be cancelled: each way out goes through
 * the listener, which dismisses the dialog.
 */
public class RHDialogManager {

    public interface RHDialogListener {
        void onCancelClick(AlertDialog dialog);
        void onOkClick(AlertDialog dialog);
    }

    /**
     * A panel with one button, which calls onCancelClick.
     */
    public static void showPanel(Activity activity, String title, String content, String buttonText, RHDialogListener listener) {
        show(activity, title, content, buttonText, null, listener);
    }

    /**
     * Two buttons: cancelText calls onCancelClick, okText calls onOkClick.
     */
    public static void showDialog(Activity activity, String title, String content, String cancelText, String okText, RHDialogListener listener) {
        show(activity, title, content, cancelText, okText, listener);
    }

    private static void show(final Activity activity, final String title, final String content,
                             final String cancelText, final String okText, final RHDialogListener listener) {
        // Called from the UI thread, runOnUiThread runs at once. From any other thread it posts,
        // so the dialog may not be showing yet when the caller returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(content)
                        .setCancelable(false)
                        .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cast holds because the DialogInterface handed to the click
                                // listener is the AlertDialog that builder.create made.
                                listener.onCancelClick((AlertDialog) dialog);
                            }
                        });
                // showPanel passes null here, so its panel has only the negative button and never
                // reaches the listener's onOkClick.
                if (okText != null) {
                    builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onOkClick((AlertDialog) dialog);
                        }
                    });
                }
                builder.create().show();
            }
        });
    }
}
