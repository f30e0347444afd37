// Part of the XUpdate stand-in (see xupdate/UpdateClient.java): XUpdate's file download
// listener, under the name the app imports it by.
package download;

import java.io.File;

public interface DownloadCallback {
    void onStart();

    /** progress: 0..1 of total bytes. */
    void onProgress(float progress, long total);

    /** Return true to hand the file to the installer. */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
