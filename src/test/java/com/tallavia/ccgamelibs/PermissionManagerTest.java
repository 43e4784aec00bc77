/*
 * Checks PermissionManager's explanation panel, the system request it leads to, and the state it
 * keeps in shared preferences. That state is a cooldown after asking and a ban on single
 * permissions, and a new manager object reads both as it would after a restart.
 */
package com.tallavia.ccgamelibs;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionManagerTest extends AppTestBase {

    /**
     * 86,400,000 ms, which still fits in an int since it is below 2^31.
     */
    private static final long DAY = 1000 * 60 * 60 * 24;

    private static void clickButton() {
        // A permission panel has only the negative button, and pressing it goes on to the system
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
    }

    @Test
    public void startPanelRequestsAllLackedAndStartsACooldownKeptAcrossRestarts() {
        start();
        // Nothing is requested until the panel's button is pressed.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        clickButton();
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(PermissionManager.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A new object reads the stored cooldown from the first request, so it finds no need and
        // shows no panel.
        PermissionManager restarted = new PermissionManager();
        assertFalse(restarted.isNeedRequestPermission(activity, READ_PHONE_STATE));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        restarted.checkAndRequestPermission(activity, false, READ_PHONE_STATE);
        // The same latest dialog means no new panel was shown.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void singleRequestAsksForTheFirstLackedOnly() {
        start();
        PermissionManager manager = new PermissionManager();
        // true asks for only the first lacking permission, so the panel explains phone-state
        // access alone.
        manager.checkAndRequestPermission(activity, true, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        assertEquals("设备信息权限使用说明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        clickButton();
        assertArrayEquals(new String[]{READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void forbiddenPermissionIsNeverAskedForAgain() {
        start();
        PermissionManager manager = new PermissionManager();
        assertTrue(manager.isNeedRequestPermission(activity, READ_PHONE_STATE));
        manager.forbidRequestPermission(activity, READ_PHONE_STATE);
        // This false comes from the stored time, not a ban: once it is moved back below, this
        // permission is asked for again.
        assertFalse(manager.isNeedRequestPermission(activity, WRITE_EXTERNAL_STORAGE));

        // a day later
        activity.getSharedPreferences("permission_check", Context.MODE_PRIVATE).edit()
                .putLong("dahklfdhjakjtime", System.currentTimeMillis() - DAY - 1).commit();
        // With the stored time more than a day back, the cooldown is over and only the ban on
        // phone state is left.
        PermissionManager later = new PermissionManager();
        assertFalse(later.isNeedRequestPermission(activity, READ_PHONE_STATE));
        assertTrue(later.isNeedRequestPermission(activity, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE));
        later.checkAndRequestPermission(activity, false, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        clickButton();
        // The banned permission is left out of the request.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
