/*
 * Checks whether the current process holds every permission in a given list.
 */
package com.gg.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 权限验证 {@link Activity}
 *
 */
public class PermissionChecker extends Activity {

    public static boolean checkPermissions(Context context, String[] permissions) {
        boolean hasPermission = true;
        for (String permission : permissions) {
            // The &= keeps checking each permission after one is denied, and an empty array leaves
            // the result true.
            hasPermission &= context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }
}
