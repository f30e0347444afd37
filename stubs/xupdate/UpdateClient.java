// Stand-in for XUpdate (com.github.xuexiangjys:XUpdate, JitPack only, not served here), under the
// names the app imports it by (xupdate.UpdateClient, DefaultInstaller, download.DownloadCallback).
// Holds the global settings; UpdateClient.newBuild(context) makes one update check or download
// (UpdateManager): the version JSON is fetched with OkHttp, a newer version is offered in a
// dialog, the APK is downloaded with progress and handed to the installer.
package xupdate;

import android.content.Context;
import android.util.Log;

public final class UpdateClient {

    private static final UpdateClient INSTANCE = new UpdateClient();

    Context appContext;
    boolean debug;
    boolean wifiOnly;
    boolean supportBackgroundUpdate;
    boolean promptInstallInBackground;
    boolean listenVersionUpdates = true;
    DefaultInstaller installer = new DefaultInstaller();
    private UpdateFailureListener failureListener;
    private UpdateLogger logger;

    private UpdateClient() {
    }

    public static UpdateClient get() {
        return INSTANCE;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    public UpdateClient debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Checks only on Wi-Fi. */
    public UpdateClient wifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    /** The download dialog offers to go on in the background. */
    public UpdateClient supportBackgroundUpdate(boolean support) {
        this.supportBackgroundUpdate = support;
        return this;
    }

    /** Whether a download that went on in the background opens the installer when done. */
    public UpdateClient promptInstallInBackground(boolean prompt) {
        this.promptInstallInBackground = prompt;
        return this;
    }

    public UpdateClient setOnUpdateFailureListener(UpdateFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    /** Off: update() checks nothing. */
    public UpdateClient listenVersionUpdates(boolean listen) {
        this.listenVersionUpdates = listen;
        return this;
    }

    public UpdateClient setInstaller(DefaultInstaller installer) {
        this.installer = installer;
        return this;
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext();
        log(Log.INFO, "XUpdate init, debug=" + debug, null);
    }

    public UpdateClient setLogger(UpdateLogger logger) {
        this.logger = logger;
        return this;
    }

    void onFailure(UpdateError error) {
        log(Log.ERROR, error.toString(), error);
        if (failureListener != null) failureListener.onFailure(error);
    }

    void log(int priority, String message, Throwable t) {
        if (!debug) return;
        if (logger != null) {
            logger.log(priority, "XUpdate", message, t);
        } else {
            Log.println(priority, "XUpdate", message);
        }
    }
}
