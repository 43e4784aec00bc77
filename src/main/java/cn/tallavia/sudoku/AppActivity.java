/*
 * Starts the Cocos2d-x engine and then brings up the platform side in a set order: the platform
 * handler and its ads, then YSDK, with one callback object registered for both user and
 * anti-addiction events and a guest login, and last a permission request for phone state and
 * storage.
 */
package cn.tallavia.sudoku;

import android.Manifest;
import android.os.Bundle;

import com.tallavia.ccgamelibs.PermissionManager;
import com.tallavia.ccgamelibs.PlatformHandler;
import com.tallavia.ccgamelibs.YSDKCallback;
import com.tallavia.ccgamelibs.YSDKManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine runs the game, and this sets the platform side going.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PlatformHandler.init(this);
        PlatformHandler.initAds();

        YSDKManager.init(this);
        YSDKCallback callback = new YSDKCallback();
        YSDKApi.setUserListener(callback);
        YSDKApi.setAntiAddictListener(callback);
        YSDKApi.login(ePlatform.Guest);

        // false asks for every lacking permission in one request, as PermissionManagerTest shows.
        PermissionManager.getInstance().checkAndRequestPermission(this, false,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
