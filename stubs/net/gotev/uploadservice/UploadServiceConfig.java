// Stand-in for Android Upload Service 4.x's UploadServiceConfig (net.gotev:uploadservice 4.x is
// not served; 3.3 is, but drags in the old support library). The app only configures it at start
// and builds no upload request through it, so this keeps the settings and nothing more.
package net.gotev.uploadservice;

import android.app.Application;

public final class UploadServiceConfig {

    private static Application context;
    private static String namespace;
    private static String defaultNotificationChannel;
    private static boolean debug;

    private UploadServiceConfig() {
    }

    public static void initialize(Application context, String defaultNotificationChannel, boolean debug) {
        UploadServiceConfig.context = context;
        UploadServiceConfig.namespace = context.getPackageName();
        UploadServiceConfig.defaultNotificationChannel = defaultNotificationChannel;
        UploadServiceConfig.debug = debug;
    }
}
