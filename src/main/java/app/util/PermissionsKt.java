/*
 * Checks runtime permissions against the application context from AppState.
 */
package app.util;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.base.AppState;

/**
 * 检查权限是否已授予
 */
public final class PermissionsKt {
    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(AppState.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted. An empty array returns true.
     */
    public static boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }
}
