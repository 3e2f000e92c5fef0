/*
 * Checks whether the app currently holds a runtime permission, using the support library's
 * ContextCompat.
 */
package com.jalredor.doctorsignature.uniplugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    /**
     * 判断是否缺少权限
     */
    public static boolean islacksOfPermission(Context context, String permission) {
        // Returns true whenever the check gives anything other than PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
