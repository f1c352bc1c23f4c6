/*
 * Wraps a few Android framework calls: checking and requesting runtime permissions, setting a
 * drawable's layout direction and clearing a Fragment's enter or exit transition. Each method
 * forwards straight to the framework and keeps no state.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

/**
 * <pre>
 *     desc   : 应用权限相关Util
 * </pre>
 */
public final class PermissionUtil {

    /**
     * 检查写入存储权限
     */
    public static int checkWriteStoragePermission(Context context) {
        // Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so callers
        // compare against those constants rather than treat the result as a boolean.
        return context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE"); // 检查写入存储权限
    }

    /**
     * 权限请求方法，请求指定权限
     *
     * @param code               请求码
     * @param activity           请求Context
     * @param permissions 需要请求的权限
     */
    public static void requestPermissionsWithCode(int code, Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, code);
    }

    /**
     * 请求写入存储权限
     */
    public static void requestStoragePermissions(Activity activity, String[] permissions) {
        // The code 10002 is fixed whatever permissions are passed, so the result callback can
        // recognise this request by that number.
        int REQUEST_WRITE_STORAGE_PERMISSION_CODE = 10002;
        activity.requestPermissions(permissions, REQUEST_WRITE_STORAGE_PERMISSION_CODE);
    }


    public static void setDrawableLayoutDirection(Drawable drawable, int layoutDirection) {
        drawable.setLayoutDirection(layoutDirection);
    }

    public static void clearExitTransition(Fragment transitionHost) {
        transitionHost.setExitTransition(null);
    }

    public static void clearEnterTransition(Fragment transitionHost) {
        transitionHost.setEnterTransition(null);
    }

}
