/*
 * Checks Android runtime permissions and asks for the missing ones, from either an activity or a
 * fragment. Below API level 23 every method returns true at once, since permissions there are
 * granted at install time. The two check-and-request methods collect only the permissions not yet
 * granted and pass just those to the private request helpers. They return false once a request
 * goes out, so the caller must wait for the permission result callback with the same request code.
 */
package com.dalroren.react_native_ibit_webview.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class PermissionsUtil {

    public static boolean checkAndRequestPermission(Activity activity, int requestCode, String... permissions) {
        // if system os is less than 23 means no need to request runtime permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        ArrayList<String> notGranted = new ArrayList<>();

        // An empty permissions argument leaves the list empty, so the method returns true without
        // making any request.
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(activity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }

        // check for permissions
        if (notGranted.isEmpty()) {
            // already granted
            return true;
        } else {
            // request for permissions
            requestPermission(activity, requestCode, notGranted.toArray(new String[0]));
            // False means a request is pending, not refused; the outcome arrives later in the
            // permission result callback.
            return false;
        }
    }

    public static boolean checkAndRequestPermission(Fragment fragment, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // With no attached activity nothing is checked or requested, yet the method still returns
        // false, the same value as a pending request.
        if (fragment.getActivity() != null) {
            ArrayList<String> notGranted = new ArrayList<>();
            for (String permission : permissions) {
                int result = ContextCompat.checkSelfPermission(fragment.getActivity(), permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(permission);
                }
            }
            if (notGranted.isEmpty()) {
                // already granted
                return true;
            } else {
                // request for permissions
                requestPermission(fragment, requestCode, notGranted.toArray(new String[0]));
                return false;
            }
        }
        return false;
    }

    /**
     * Only tests and never requests; it returns false at the first missing permission and true for
     * an empty list.
     */
    public static boolean hasPermissions(Context context, String...permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void requestPermission(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private static void requestPermission(Fragment fragment, int requestCode, String[] permissions) {
        // Going through the fragment sends the result to the fragment's own callback.
        fragment.requestPermissions(permissions, requestCode);
    }
}
