// Stand-in for XXPermissions (com.hjq.permissions; JitPack only, not served here): runtime
// permission checks and requests over ContextCompat/ActivityCompat, plus the settings pages of
// the special permissions. Only the members the app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    static final String REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";
    static final String GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";
    static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Stays off until setCheckMode is called, whereas the library, when never told, turns check
     * mode on for debuggable builds.
     */
    private static boolean checkMode;
    private static IPermissionInterceptor globalInterceptor;
    private static final IPermissionInterceptor DEFAULT_INTERCEPTOR = new IPermissionInterceptor() {
    };

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /** In check mode a request fails loudly when the manifest does not declare a permission. */
    public static void setCheckMode(boolean mode) {
        checkMode = mode;
    }

    /** The interceptor used by requests that do not set their own. */
    public static void setInterceptor(IPermissionInterceptor interceptor) {
        globalInterceptor = interceptor;
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String p : permissions) {
            if (!this.permissions.contains(p)) this.permissions.add(p);
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * Asks for the permissions that are not granted yet. Without an activity behind the context
     * nothing can be asked, and the callback gets the current state.
     */
    public void request(OnPermissionCallback callback) {
        if (checkMode) checkManifest();
        IPermissionInterceptor ic = interceptor != null ? interceptor
                : globalInterceptor != null ? globalInterceptor : DEFAULT_INTERCEPTOR;
        List<String> all = new ArrayList<>(permissions);
        Activity activity = findActivity(context);
        if (activity == null || isGranted(context, all)) {
            PermissionFragment.dispatch(activity, context, all, ic, callback, false);
            return;
        }
        ic.launchPermissionRequest(activity, all, callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String p : permissions) {
            if (!isGrantedOne(context, p)) return false;
        }
        return true;
    }

    /** Opens the settings page where the user can grant the permission(s) by hand. */
    public static void startPermissionActivity(Context context, String... permissions) {
        Intent intent = permissions.length == 1 ? settingsIntent(context, permissions[0])
                : settingsIntent(context, "");
        if (findActivity(context) == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Intent details = settingsIntent(context, "");
            if (findActivity(context) == null) details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }

    static boolean isGrantedOne(Context context, String permission) {
        int sdk = Build.VERSION.SDK_INT;
        if (MANAGE_EXTERNAL_STORAGE.equals(permission) && sdk >= 30) {
            return Environment.isExternalStorageManager();
        }
        if (REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return sdk < 26 || context.getPackageManager().canRequestPackageInstalls();
        }
        if (GET_INSTALLED_APPS.equals(permission) && !isDefined(context, permission)) {
            // Where the system has no such permission, every app may list the installed apps.
            return true;
        }
        for (String p : runtimeNames(permission)) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Special permissions are granted on a settings page, not through the request dialog. */
    static boolean isSpecial(String permission) {
        int sdk = Build.VERSION.SDK_INT;
        return (MANAGE_EXTERNAL_STORAGE.equals(permission) && sdk >= 30)
                || (REQUEST_INSTALL_PACKAGES.equals(permission) && sdk >= 26);
    }

    /** The runtime permission(s) that stand for a permission on this Android version. */
    static List<String> runtimeNames(String permission) {
        int sdk = Build.VERSION.SDK_INT;
        if (permission.startsWith("android.permission.READ_MEDIA_") && sdk < 33) {
            return Collections.singletonList(READ_EXTERNAL_STORAGE);
        }
        if (MANAGE_EXTERNAL_STORAGE.equals(permission) && sdk < 30) {
            return Arrays.asList(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        }
        return Collections.singletonList(permission);
    }

    /**
     * Any permission other than the two handled here opens the app's details page, where the
     * library opens a page matching the permission, such as the overlay settings for
     * SYSTEM_ALERT_WINDOW.
     */
    static Intent settingsIntent(Context context, String permission) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        String action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        if (MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= 30) {
            action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;
        } else if (REQUEST_INSTALL_PACKAGES.equals(permission) && Build.VERSION.SDK_INT >= 26) {
            action = Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES;
        }
        return new Intent(action, uri);
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static boolean isDefined(Context context, String permission) {
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void checkManifest() {
        List<String> declared = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) declared = Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        for (String p : permissions) {
            if (!declared.contains(p)) {
                throw new IllegalStateException("Please register permissions in the AndroidManifest.xml file <uses-permission android:name=\"" + p + "\" />");
            }
        }
    }
}
