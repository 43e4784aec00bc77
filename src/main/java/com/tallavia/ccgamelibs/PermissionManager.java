/*
 * Decides whether to ask for Android runtime permissions and, if so, shows an explanation dialog
 * before requesting them, at most once per day. A single shared instance keeps the last prompt
 * time in memory and mirrors it in a private SharedPreferences file. That value is loaded lazily
 * on the first check and rewritten whenever a request is made or a permission is marked forbidden.
 * Per-permission forbid flags in the same file exclude a permission from later checks for good.
 * Callers query with isNeedRequestPermission, run the dialog-and-request flow with
 * checkAndRequestPermission, and opt a permission out with forbidRequestPermission.
 */
package com.tallavia.ccgamelibs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionManager {

    /**
     * Request code passed to requestPermissions, so the activity's onRequestPermissionsResult can
     * tell these results apart.
     */
    public final static int REQUEST_CODE = 1024;

    /**
     * Lazily creates the shared instance on first call; every method reads and writes the state of
     * this one object.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Returns true as soon as it finds a permission that is neither granted nor forbidden. It
     * returns false inside the cool-down window, when all are granted or forbidden, or when no
     * permissions are passed. It only reads state and never starts the cool-down.
     */
    public boolean isNeedRequestPermission(Activity activity, String ... permissions) {
        // The stored last-check time is read once per process; after that, only this object's own
        // writes change mLastCheckTime.
        if (!bIsReadData) {
            readData(activity);
        }

        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - mLastCheckTime;
        // On a fresh install mLastCheckTime is 0, so deltaTime is the whole epoch time and the
        // check passes; after a prompt at time T, calls before T + 86,400,000 ms stop here.
        if (deltaTime < COOL_TIME) {
            Log.e(TAG_LOG, "isNeedRequestPermission: 时间未到");
            return false;
        }

        SharedPreferences sp = activity.getSharedPreferences(file_permission, Activity.MODE_PRIVATE);
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG_LOG, "lackPermission---->"+permission);
                // Key is the forbid prefix joined to the permission name, the same key
                // forbidRequestPermission writes.
                boolean bForbid = sp.getBoolean(data_forbid+permission, false);
                if (!bForbid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks the permission as forbidden so both check methods skip it from now on, and also
     * restarts the one-day cool-down for every permission. apply() writes asynchronously, while
     * the in-memory time is updated at once.
     */
    public void forbidRequestPermission(Activity activity, String permission) {
        mLastCheckTime = System.currentTimeMillis();
        SharedPreferences sp = activity.getSharedPreferences(file_permission, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(data_last_check_time, mLastCheckTime);
        edit.putBoolean(data_forbid+permission, true);
        edit.apply();
    }

    /**
     * Collects permissions that are neither granted nor forbidden and, if any remain, shows one
     * explanation dialog. The system request is made only from the listener's onCancelClick
     * callback; onOkClick just closes the dialog. With isSinglePermission true, only the first
     * lacked permission is explained and requested, so if phone state and storage are both
     * missing, only phone state is asked for.
     */
    public void checkAndRequestPermission(final Activity activity, final boolean isSinglePermission, String... permissions) {
        if (!bIsReadData) {
            readData(activity);
        }

        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - mLastCheckTime;
        if (deltaTime < COOL_TIME) {
            Log.e(TAG_LOG, "checkAndRequestPermission---->时间未到");
            return;
        }

        SharedPreferences sp = activity.getSharedPreferences(file_permission, Activity.MODE_PRIVATE);
        final List<String> lackedPermission = new ArrayList<String>(); // 权限申请列表，保存所有缺少的权限
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                boolean bForbid = sp.getBoolean(data_forbid+permission, false);
                if (!bForbid) {
                    lackedPermission.add(permission);
                    Log.e(TAG_LOG, "checkAndRequestPermission---->"+permission);
                }
            }
        }
        if (lackedPermission.size() != 0) {
            String defaultTitle = "权限申请说明";
            if (isSinglePermission) {
                // Title and text come from the maps filled in the constructor, with generic
                // fallbacks for permissions absent from them or mapped to an empty string.
                final String permission = lackedPermission.get(0);
                String title = mPermissionTitleMap.get(permission);
                if (title == null || title.isEmpty()) {
                    title = defaultTitle;
                }
                String info = mPermissionInfoMap.get(permission);
                if (info == null || info.isEmpty()) {
                    info = "游戏中部分功能需要使用'设备信息或电话权限'，用于读取设备硬件信息";
                }
                RHDialogManager.showPanel(activity, title, info, "知道了", new RHDialogManager.RHDialogListener() {
                    @Override
                    public void onCancelClick(AlertDialog dialog) {
                        String[] requestArray = new String[]{ permission };
                        activity.requestPermissions(requestArray, REQUEST_CODE);
                        // Recording the time here starts the one-day cool-down, so whatever the
                        // user answers in the system prompt, no new dialog appears until a day has
                        // passed.
                        saveData(activity);
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
            else {
                // Multi-permission mode uses one fixed title and message whichever permissions are
                // missing.
                RHDialogManager.showPanel(activity, "权限申请说明", "游戏中部分功能需要用到'设备信息或电话权限'、'存储权限'，用于读取设备硬件信息，以及保存游戏数据", "知道了", new RHDialogManager.RHDialogListener() {

                    @Override
                    public void onCancelClick(AlertDialog dialog) {
                        // Copies the lacked list into an array of exactly its size for
                        // requestPermissions.
                        String[] requestArray = new String[lackedPermission.size()];
                        lackedPermission.toArray(requestArray);
                        activity.requestPermissions(requestArray, REQUEST_CODE);
                        saveData(activity);
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private static PermissionManager instance;
    private final String TAG_LOG = "PermissionManager";
    private final String file_permission = "permission_check";
    private final String data_last_check_time = "dahklfdhjakjtime";
    private final String data_forbid = "dataforbidsejh_";
    private boolean bIsReadData = false;
    /**
     * 1000*60*60*24 = 86,400,000 ms; fits in an int and is widened to long when compared with
     * deltaTime.
     */
    private final int COOL_TIME = 1000*60*60*24; // 1天
    /**
     * Epoch milliseconds of the last prompt or forbid; 0 until readData loads a stored value,
     * which lets the first check pass.
     */
    private long mLastCheckTime = 0;
    /**
     * Dialog title and text per permission name, consulted only in single-permission mode.
     */
    private HashMap<String, String> mPermissionTitleMap = new HashMap<String, String>();
    private HashMap<String, String> mPermissionInfoMap = new HashMap<String, String>();


    /**
     * Protected so callers go through getInstance; fills the explanation maps for phone state,
     * both storage permissions and both location permissions.
     */
    protected PermissionManager() {
        mPermissionTitleMap.put(Manifest.permission.READ_PHONE_STATE, "设备信息权限使用说明");
        mPermissionInfoMap.put(Manifest.permission.READ_PHONE_STATE, "用于读取设备硬件信息，判断账户与设备的关联关系，保障登录设备环境正常。");
        mPermissionTitleMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "本地存储权限使用说明");
        mPermissionInfoMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "用于保存玩家当前的游戏数据和进度，提供更好的游戏体验。");
        mPermissionTitleMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "本地存储权限使用说明");
        mPermissionInfoMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "用于保存玩家当前的游戏数据和进度，提供更好的游戏体验。");

        mPermissionTitleMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, "地理位置权限使用说明");
        mPermissionInfoMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, "为了统计和分析产品的使用，提供更好的优化和建议，并通过地理位置校准报表数据准确性，提供基础反作弊能力。");
        mPermissionTitleMap.put(Manifest.permission.ACCESS_FINE_LOCATION, "地理位置权限使用说明");
        mPermissionInfoMap.put(Manifest.permission.ACCESS_FINE_LOCATION, "为了统计和分析产品的使用，提供更好的优化和建议，并通过地理位置校准报表数据准确性，提供基础反作弊能力。");
    }


    /**
     * Loads only the last-check time; forbid flags are read from preferences on each check
     * instead.
     */
    private void readData(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(file_permission, Activity.MODE_PRIVATE);
        mLastCheckTime = sp.getLong(data_last_check_time, 0);
        bIsReadData = true;
    }

    /**
     * Updates memory and preferences together so the cool-down survives app restarts.
     */
    private void saveData(Activity activity) {
        mLastCheckTime = System.currentTimeMillis();

        SharedPreferences sp = activity.getSharedPreferences(file_permission, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(data_last_check_time, mLastCheckTime);
        edit.apply();
    }

}
