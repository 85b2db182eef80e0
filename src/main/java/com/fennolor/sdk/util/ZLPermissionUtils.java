/*
 * Runs Android runtime-permission requests through a shared singleton that shows explanation
 * dialogs and reports each outcome to a ZLGetPermissionCallBack. requestPermissions reports
 * success at once below API 23, when the app targets below API 23, or when the permission is
 * already held. Otherwise the first request shows an explanation dialog. Later requests either go
 * straight to the system prompt or, when the system no longer shows a rationale, offer the app
 * settings screen. Each system request stores its callback in a static map under a random request
 * code, and onRequestPermissionsResult, which the hosting activity has to forward here, finds the
 * callback by that code. The activity, the callback map and the critical list are static and
 * shared by all callers.
 */
package com.fennolor.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.TextView;

import com.fennolor.sdk.constant.UIStrings;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class ZLPermissionUtils implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Also used as the name of the SharedPreferences file that records which permissions have
     * already had their explanation dialog.
     */
    private static String TAG = "ZLPermissionUtils";

    /**
     * Created lazily by getInstance.
     */
    private static ZLPermissionUtils instance = null;

    /**
     * Shared by all callers: setActivity, each requestPermissions call, and checkSelfPermission
     * (only when none is set) replace it. Every dialog, system request and settings launch uses
     * whichever activity was set last.
     */
    private static Activity mActivity = null;

    /**
     * Keys are request codes as decimal strings, for example "4821". An entry is removed only when
     * the permission is granted, so after a denial it stays and a retry with the same code still
     * reaches it.
     */
    private static ConcurrentHashMap<String, ZLGetPermissionCallBack> callBackMap
            = new ConcurrentHashMap<>();

    /**
     * Each requestPermissions call with isCritical true appends its permission, and nothing
     * removes entries. Once a permission is marked critical, later denials of it are treated as
     * critical even when a later call passes false.
     */
    private static List<String> criticalPermissions = new ArrayList<>();

    /**
     * Request codes are drawn from 0 to 65535 inclusive.
     */
    private static int RANDOM_SIZE = 65536;

    /**
     * Double-checked creation, so concurrent first calls end up sharing one instance.
     */
    public static ZLPermissionUtils getInstance() {
        if (instance == null) {
            synchronized (ZLPermissionUtils.class) {
                if (instance == null) {
                    instance = new ZLPermissionUtils();
                }
            }
        }
        return instance;
    }

    public void setActivity(Activity curActivity) {
        mActivity = curActivity;
    }


    /**
     * The system delivers results to the activity, not to this object, so the activity must pass
     * them on unchanged for the code lookup to work.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (mActivity == null) {
            Log.e(TAG, "onRequestPermissionsResult mActivity is null!");
            return;
        }
        // Results whose code is not in the map are ignored, such as requests made elsewhere in the
        // same activity.
        if (!callBackMap.containsKey(String.valueOf(requestCode))) {
            Log.e(TAG, "onRequestPermissionsResult callBackMap not contains this permission!");
            return;
        }
        // getPermission asks for one permission at a time, so this normally runs once. An empty
        // grantResults array calls nothing and leaves the map entry in place.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onPermissionResult(requestCode, permissions[i], true);
            } else {
                onPermissionResult(requestCode, permissions[i], false);
            }
        }
    }

    /**
     * 检测是否有权限
     */
    public boolean checkSelfPermission(Activity checkActivity, String permission) {
        // Starts false, so a null activity reports the permission as missing.
        boolean result = false;

        if (checkActivity == null) {
            Log.e(TAG, "checkSelfPermission checkActivity is null!");
            return result;
        }
        // Fills the shared activity only when none is set, so the helpers that need one can run
        // after a bare check.
        if (mActivity == null) {
            mActivity = checkActivity;
        }

        try {
            int checkResult = ActivityCompat.checkSelfPermission(checkActivity,
                    permission);
            if (checkResult == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed check counts as granted, so requestPermissions then reports success without
            // asking.
            result = true;
        }
        return result;
    }

    /**
     * 当权限被拒绝后，是否需要提示
     */
    private boolean shouldShowRequestPermission(String permission) {
        // With no activity this returns false, which sends callers down the "don't ask again"
        // path.
        if (mActivity == null) {
            Log.e(TAG, "shouldShowRequestPermission mActivity is null!");
            return false;
        }
        // The system also returns false before a permission was ever requested. That is why
        // requestPermissions relies on the saved flag to recognise first requests instead of this
        // value.
        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);

    }

    /**
     * 统一请求权限
     */
    public void requestPermissions
            (Activity currentActivity, final String permission, boolean isCritical, final ZLGetPermissionCallBack zlGetPermissionCallBack) {
        // Any null or empty argument ends the request. The failure goes to the callback when there
        // is one, otherwise it is only logged.
        if (permission == null || permission.isEmpty() || zlGetPermissionCallBack == null || currentActivity == null) {
            Log.e(TAG, "requestPermissions params error!");
            if (zlGetPermissionCallBack != null) {
                zlGetPermissionCallBack.onFail("requestPermissions params error!");
            } else {
                Log.e(TAG, "requestPermissions params error zlGetPermissionCallBack null!");
            }
            return;
        }

        // Replaces the shared activity so that dialogs and the system prompt attach to the
        // caller's activity.
        mActivity = currentActivity;
        // Recorded before the outcome is known, so onPermissionResult can choose the critical
        // dialog if the user denies.
        if (isCritical) {
            criticalPermissions.add(permission);
        }
        // Below API 23 permissions are granted at install time, so there is nothing to ask.
        if (getOSSdkVersion() < Build.VERSION_CODES.M) {
            zlGetPermissionCallBack.onSuccess();
            //低于6.0的手机不调用这个方法，权限可以随时使用
        } else {
            // Apps targeting below API 23 use the install-time model even on newer systems.
            // getTargetSdkVersion returns 0 when it cannot read the package, which also lands here
            // and reports success.
            if (getTargetSdkVersion() < Build.VERSION_CODES.M) {
                zlGetPermissionCallBack.onSuccess();
            } else {

                if (checkSelfPermission(mActivity, permission)) {
                    Log.i(TAG, "已获取相关权限:" + permission);
                    zlGetPermissionCallBack.onSuccess();
                } else {
                    try {
                        // Stored values are the permission name itself, written once the
                        // explanation dialog has been shown.
                        final SharedPreferences sharedPreferences = mActivity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
                        String hasAction = sharedPreferences.getString(permission, "");
                        // A missing value means this permission has never had its explanation
                        // dialog, so this call shows it first.
                        if ((hasAction == null || hasAction.equals(""))) {
                            //判断为第一次弹出提示询问用户
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
                                            android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                                    // The dialog cannot be dismissed and has only a confirm
                                    // button, so the system prompt always follows once the user
                                    // responds.
                                    builder.setCancelable(false);
                                    builder.setMessage(FennoLorSDK.getResourceString(getPermissionMsg(permission)[0]))
                                            .setTitle(FennoLorSDK.getResourceString("permission_title_request"));
                                    builder.setPositiveButton(FennoLorSDK.getResourceString("permission_btn_sure"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            getPermissions(permission, zlGetPermissionCallBack);
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();

                                    sharedPreferences.edit().remove(permission);
                                    // Saved right after the dialog is shown, before the user taps
                                    // confirm, so the next call for this permission skips the
                                    // explanation.
                                    sharedPreferences.edit().putString(permission, permission).commit();
                                }
                            });

                        } else {
                            // After the first request, a true rationale means the user denied
                            // without choosing "don't ask again", so the system prompt can be
                            // shown again directly.
                            if (shouldShowRequestPermission(permission)) {
                                getPermissions(permission, zlGetPermissionCallBack);
                            } else {
                                //用户点选了不再提示，提示用户打开设置界面
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
                                                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                                        builder.setCancelable(false);
                                        // Index 1 of the permission's message array is used here
                                        // and in the critical-denial dialog. Index 0 is used for
                                        // the first-time explanation and index 2 for an optional
                                        // denial.
                                        builder.setMessage(FennoLorSDK.getResourceString(getPermissionMsg(permission)[1]))
                                                .setTitle(FennoLorSDK.getResourceString("permission_title_action"));
                                        builder.setPositiveButton(FennoLorSDK.getResourceString("permission_btn_setting"), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                showPermissionSettings();

                                            }
                                        });
                                        builder.setNegativeButton(FennoLorSDK.getResourceString("permission_btn_cancel"), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {

                                                // Only this cancel button reports failure on this
                                                // path. The settings button leaves the callback
                                                // uncalled.
                                                zlGetPermissionCallBack.onFail("not ask again and cancel setting!");
                                            }
                                        });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "获取是否首次弹出提示的时候错误！");
                    }
                }
            }
        }
    }

    /**
     * Registers the callback under a fresh code and then starts the system request. For example,
     * nextInt returning 4821 stores the callback under "4821", and the result for code 4821 is
     * looked up with String.valueOf(4821).
     */
    private void getPermissions(String permission, ZLGetPermissionCallBack zlGetPermissionCallBack) {

        Random random = new Random();
        Integer callBackKey = random.nextInt(RANDOM_SIZE);
        // If the first code is already taken, one more code is drawn.
        if (callBackMap.containsKey(callBackKey.toString())) {
            callBackKey = random.nextInt(RANDOM_SIZE);
        }
        // Stored before the request starts so the result, which may arrive quickly, can find the
        // callback.
        callBackMap.put(callBackKey.toString(), zlGetPermissionCallBack);
        getPermission(callBackKey, permission);
    }

    /**
     * 获取指定权限
     */
    public void getPermission(final Integer getPermissionCode, final String permission) {
        // Public so that a denial dialog can ask again with an existing code. It needs mActivity
        // to be set and runs on the UI thread because the system request must start there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions
                        (mActivity, new String[]{permission}, getPermissionCode);
            }
        });
    }

    /**
     * 跳转到权限设置界面
     */
    private void showPermissionSettings() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens this app's details page in system settings, where the user can switch the
                // permission on by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Builds a "package:" URI from the application's own package name, which selects
                // this app's page.
                intent.setData(Uri.fromParts("package", mActivity.getApplicationContext().getPackageName(), null));
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * 获取系统版本
     */
    public int getOSSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取app目标版本
     */
    public int getTargetSdkVersion() {
        // Stays 0 when the package info cannot be read, which callers treat as a target below API
        // 23.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    public int getAndroidVersionCode() {
        // Stays 1 when the package info cannot be read.
        int versionCode = 1;
        try {
            final PackageInfo info = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Called once per permission in a system result. Grants finish at once. Denials show a dialog
     * whose buttons either retry with the same code or end the request.
     */
    public void onPermissionResult(final int requestCode,
                                   final String permission,
                                   boolean has) {
        // A null callback means the code is unknown or already completed, and nothing happens.
        final ZLGetPermissionCallBack zlGetPermissionCallBack = callBackMap.get(String.valueOf(requestCode));
        if (zlGetPermissionCallBack != null) {
            if (has) {
                zlGetPermissionCallBack.onSuccess();
                // Removed only after success, so a denied entry stays available for the retries
                // below.
                callBackMap.remove(String.valueOf(requestCode));
            } else {
                // A denied critical permission gets a dialog offering either to retry or to exit
                // the app.
                if (criticalPermissions.contains(permission)) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
                                    android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                            builder.setCancelable(false);
                            builder.setMessage(FennoLorSDK.getResourceString(getPermissionMsg(permission)[1]))
                                    .setTitle(FennoLorSDK.getResourceString("permission_title_action"));
                            builder.setPositiveButton(FennoLorSDK.getResourceString("permission_btn_reset"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Retries with the same code so the result reaches the
                                    // callback still stored under it. After "don't ask again"
                                    // the system would deny at once, so the settings open instead.
                                    if (shouldShowRequestPermission(permission)) {
                                        getInstance().getPermission(requestCode, permission);
                                    } else {
                                        showPermissionSettings();
                                    }

                                }
                            });
                            builder.setNegativeButton(FennoLorSDK.getResourceString("permission_btn_cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Ends the whole process, so the callback receives neither
                                    // success nor failure.
                                    System.exit(0);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                } else {
                    //不是必须权限，可重新申请或继续
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView title = new TextView(mActivity);
                            title.setText(FennoLorSDK.getResourceString("permission_title_setting"));
                            title.setPadding(10, 30, 10, 30);
                            title.setGravity(android.view.Gravity.CENTER);
                            title.setTextSize(18);
                            // Opaque grey in ARGB, the same value used for the message text below.
                            title.setTextColor(0xffacacac);

                            TextView msg = new TextView(mActivity);
                            msg.setText(FennoLorSDK.getResourceString(getPermissionMsg(permission)[2]));
                            msg.setPadding(50, 10, 50, 10);
                            msg.setGravity(android.view.Gravity.LEFT);
                            msg.setTextSize(15);
                            msg.setTextColor(0xffacacac);

                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
                                    android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                            builder.setCancelable(false);
                            builder.setView(msg)
                                    .setCustomTitle(title);
                            builder.setPositiveButton(FennoLorSDK.getResourceString("permission_btn_open"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Same choice as in the critical dialog: ask again with the
                                    // same code while the system still offers a rationale,
                                    // otherwise open settings.
                                    if (shouldShowRequestPermission(permission)) {
                                        getInstance().getPermission(requestCode, permission);
                                    } else {
                                        showPermissionSettings();
                                    }
                                }
                            });
                            builder.setNegativeButton(FennoLorSDK.getResourceString("permission_btn_contuine"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Reports failure but leaves the map entry, so the code stays
                                    // registered.
                                    zlGetPermissionCallBack.onFail("on get permission fail!");
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps a permission to the message-array constant of its group, and each array is indexed 0, 1
     * or 2 by the dialogs above. Comparisons use equals, so a null permission throws.
     */
    public static String[] getPermissionMsg(String permission) {
        //0 进权限之间提示内容， 1：不再提示时提示内容，2：点关闭的提示
        if (permission.equals(Manifest.permission.READ_PHONE_STATE)
                || permission.equals(Manifest.permission.CALL_PHONE)
                || permission.equals(Manifest.permission.READ_CALL_LOG)
                || permission.equals(Manifest.permission.WRITE_CALL_LOG)
                || permission.equals(Manifest.permission.ADD_VOICEMAIL)
                || permission.equals(Manifest.permission.USE_SIP)
                || permission.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            //电话
            return UIStrings.permission_message_phone;
        } else if (permission.equals(Manifest.permission.READ_CALENDAR)
                || permission.equals(Manifest.permission.WRITE_CALENDAR)) {
            //日历
            return UIStrings.permission_message_calendar;
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            //相机
            return UIStrings.permission_message_camera;
        } else if (permission.equals(Manifest.permission.READ_CONTACTS)
                || permission.equals(Manifest.permission.WRITE_CONTACTS)
                || permission.equals(Manifest.permission.GET_ACCOUNTS)) {
            //通讯录/账号
            return UIStrings.permission_message_contacts;
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            //定位
            return UIStrings.permission_message_location;
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            //麦克风
            return UIStrings.permission_message_microphone;
        } else if (permission.equals(Manifest.permission.BODY_SENSORS)) {
            //健康
            return UIStrings.permission_message_sensors;
        } else if (permission.equals(Manifest.permission.SEND_SMS)
                || permission.equals(Manifest.permission.RECEIVE_MMS)
                || permission.equals(Manifest.permission.READ_SMS)
                || permission.equals(Manifest.permission.RECEIVE_WAP_PUSH)
                || permission.equals(Manifest.permission.RECEIVE_MMS)) {
            //短信
            return UIStrings.permission_message_sms;
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //内存体
            return UIStrings.permission_message_storage;
        }
        // Permissions outside the listed groups reuse the phone messages.
        return UIStrings.permission_message_phone;
    }


    /**
     * onSuccess may run synchronously inside requestPermissions or later from onPermissionResult
     * on the thread that delivers the result. onFail receives a short English reason.
     */
    public interface ZLGetPermissionCallBack {

        public void onSuccess();

        public void onFail(String msg);
    }

}
