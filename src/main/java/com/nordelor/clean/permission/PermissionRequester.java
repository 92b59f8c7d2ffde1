/*
 * Asks for runtime permissions from an Activity and reports the outcome through a
 * PermissionCallback. request stores the callback under a request code and either answers at once
 * or starts the system dialog. The activity must forward its permission result to onResult on the
 * same instance, which looks the callback up by that code and picks granted, denied or permanently
 * denied.
 */
package com.nordelor.clean.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.nordelor.clean.utils.LogUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PermissionRequester {

    public interface PermissionCallback {

        void onRequest();

        void onGranted(String[] permissions);

        void onDenied(String[] permissions);

        void onPermanentlyDenied(String[] permissions);
    }

    private Activity activity;
    /**
     * Keyed by the request code as a decimal string; entries are never removed, so codes run 0, 1,
     * 2 and so on per instance.
     */
    private HashMap<String, PermissionCallback> pendingCallbacks = new LinkedHashMap<>();

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call creates a new instance with an empty callback map, so results must go back to the
     * instance that made the request.
     */
    public static PermissionRequester of(Activity activity) {
        return new PermissionRequester(activity);
    }


    /**
     * 申请权限
     */
    public void request(PermissionCallback callback, String... permissions) {
        if (null == permissions || 0 == permissions.length) {
            return;
        }
        if (null == callback) {
            return;
        }
        // The code is the number of callbacks stored so far; the third request on an instance gets
        // code 2.
        int requestCode = pendingCallbacks.size();
        pendingCallbacks.put(requestCode + "", callback);
        // Before Android M there is no runtime dialog, so the current grant state decides at once
        // and onRequest is not called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (allGranted(permissions)) {
                callback.onGranted(permissions);
            } else {
                callback.onDenied(permissions);
            }
        } else {
            // onRequest fires just before the system dialog is shown; if everything is already
            // granted no dialog appears.
            if (!allGranted(permissions)) {
                callback.onRequest();
                activity.requestPermissions(permissions, requestCode);
            } else {
                callback.onGranted(permissions);
            }
        }
    }

    /**
     * 获取用户授权结果
     */
    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.log("debug", "onRequestPermissionsResult");
        if (null == permissions || 0 == permissions.length) {
            return;
        }
        if (null == grantResults || 0 == grantResults.length) {
            return;
        }
        // Codes this instance never issued find no callback and are ignored.
        PermissionCallback callback = pendingCallbacks.get(requestCode + "");
        if (null == callback) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (allResultsGranted(grantResults)) {
                callback.onGranted(permissions);
            } else {
                callback.onDenied(permissions);
            }
        } else {
            if (allResultsGranted(grantResults)) {
                callback.onGranted(permissions);
            } else {
                // When no requested permission may show a rationale any more, the denial is
                // reported as permanent, as happens after the user chooses not to be asked again.
                if (shouldShowRationale(permissions)) {
                    callback.onDenied(permissions);
                } else {
                    callback.onPermanentlyDenied(permissions);
                }
            }
        }
    }


    /**
     * 检查用户是否授权
     */
    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            // Returns false at the first permission not granted.
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查授权结果是否全部通过
     */
    private boolean allResultsGranted(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean shouldShowRationale(String[] permissions) {
        boolean show = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stops at the first permission that wants a rationale; below M the result stays
            // false.
            for (int i = 0; i < permissions.length; i++) {
                if (this.activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    show = true;
                    LogUtils.log("debug", "shouldShowRequestPermissionRationale");
                    return true;
                }
            }
        }
        return show;
    }


}
