package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's activity, which can't be had here: it loads the game's
 * native library, shows a plain FrameLayout where the game's GL view would be, and runs the
 * GL thread's work on the main looper.
 */
public class Cocos2dxActivity extends Activity {

    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("game");
        setContentView(new FrameLayout(this));
    }

    public void runOnGLThread(Runnable runnable) {
        // Unlike Cocos2d-x, which queues this on its GLSurfaceView render thread.
        mGLHandler.post(runnable);
    }
}
