/*
 * Base for the Robolectric tests. Before each test it resets PermissionManager's static instance
 * by reflection and YSDKManager's anti-addiction flag. It gives helpers to launch the activity,
 * run the main looper for simulated time and read logged messages by tag.
 */
package com.tallavia.ccgamelibs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.tallavia.sudoku.AppActivity;

/**
 * Starts AppActivity as the program does, with the singletons of an earlier test cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppActivity activity;

    @Before
    public void clearSingletons() throws Exception {
        // The field is private, so it is reached by reflection; setting it to null drops the
        // object an earlier test left.
        Field instance = PermissionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        YSDKManager.mAntiAddictExecuteState = false;
    }

    protected void start() {
        // setup drives the activity through create, start and resume, so onCreate's platform calls
        // have all run on return.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    protected static void idle(long millis) {
        // Runs the main-looper tasks that fall due within the span of simulated time, so posted
        // and delayed callbacks fire without real waiting; 0 runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The messages logged under a tag, oldest first. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
