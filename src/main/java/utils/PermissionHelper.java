package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The two permissions the music pages ask for: reading the device's audio (the permission button)
 * and drawing over other apps for the floating lyrics (the permission tip).
 */
public abstract class PermissionHelper {

    /** The request code of the audio permission; the activity's permission result carries it. */
    public static final int REQUEST_CODE = 100;

    /** READ_MEDIA_AUDIO from Android 13 on, READ_EXTERNAL_STORAGE before. */
    public static String audioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_AUDIO;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static boolean isPermissionGranted(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, audioPermission())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{audioPermission()}, REQUEST_CODE);
    }

    public static boolean isTipPermissionGranted(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    /**
     * Opens the system page where the user allows this app to draw over other apps.
     */
    public static void requestTipPermission(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
