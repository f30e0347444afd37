// Part of the XUpdate stand-in (see UpdateClient.java): one update check or one download.
// update() expects XUpdate's default version JSON from updateUrl:
// {"Code":0,"Msg":"","UpdateStatus":0|1|2 (none|update|forced),"VersionCode":n,"VersionName":"x",
//  "ModifyContent":"...","DownloadUrl":"...","ApkSize":kB}
package xupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.core.content.pm.PackageInfoCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import download.DownloadCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UpdateManager {

    public static final class Builder {
        private final Context context;
        private String apkCacheDir;
        private String updateUrl;
        private int themeColor;
        private int backgroundColor;
        private float widthRatio;

        Builder(Context context) {
            this.context = context;
        }

        public Builder apkCacheDir(String dir) {
            apkCacheDir = dir;
            return this;
        }

        public Builder updateUrl(String url) {
            updateUrl = url;
            return this;
        }

        public Builder promptThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder promptBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder promptWidthRatio(float ratio) {
            widthRatio = ratio;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }

        public void update() {
            build().update();
        }
    }

    /**
     * XUpdate does no HTTP of its own and calls the IUpdateHttpService the app registers, while
     * this stub makes every check and download request itself with one shared OkHttpClient.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final String KEY_IGNORED_VERSION = "ignored_version";

    private final UpdateClient client = UpdateClient.get();
    private final Builder b;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private UpdateManager(Builder builder) {
        this.b = builder;
        this.context = builder.context;
    }

    /** Asks updateUrl for the latest version and offers it when it is newer than this app. */
    public void update() {
        if (!client.listenVersionUpdates || b.updateUrl == null) return;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            fail(UpdateError.CHECK_NO_NETWORK, "no network");
            return;
        }
        if (client.wifiOnly && network.getType() != ConnectivityManager.TYPE_WIFI) {
            fail(UpdateError.CHECK_NO_WIFI, "not on Wi-Fi");
            return;
        }
        client.log(Log.DEBUG, "checking " + b.updateUrl, null);
        new Thread(() -> {
            try (Response response = HTTP.newCall(new Request.Builder().url(b.updateUrl).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                String json = body.string();
                main.post(() -> onVersionJson(json));
            } catch (IOException | IllegalArgumentException e) {
                main.post(() -> fail(UpdateError.CHECK_NET_REQUEST, String.valueOf(e.getMessage())));
            }
        }).start();
    }

    /** Downloads url into the APK cache directory; the callback hears start, progress and end. */
    public void download(String url, DownloadCallback callback) {
        String name = Uri.parse(url).getLastPathSegment();
        fetch(url, new File(cacheDir(), name == null || name.isEmpty() ? "update.apk" : name), callback);
    }

    private void onVersionJson(String json) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException e) {
            fail(UpdateError.CHECK_PARSE, "bad version json: " + e.getMessage());
            return;
        }
        if (o.optInt("Code", 0) != 0) {
            fail(UpdateError.CHECK_PARSE, o.optString("Msg"));
            return;
        }
        int status = o.optInt("UpdateStatus", 0);
        String versionName = o.optString("VersionName", "");
        if (status == 0 || o.optLong("VersionCode", 0) <= currentVersionCode()) {
            fail(UpdateError.CHECK_NO_NEW_VERSION, "no new version");
            return;
        }
        boolean force = status == 2;
        if (!force && versionName.equals(prefs().getString(KEY_IGNORED_VERSION, null))) {
            fail(UpdateError.CHECK_IGNORED_VERSION, "version " + versionName + " is ignored");
            return;
        }
        prompt(o.optString("DownloadUrl"), versionName, o.optString("ModifyContent"), force);
    }

    private void prompt(String downloadUrl, String versionName, String content, boolean force) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            fail(UpdateError.PROMPT_ACTIVITY_DESTROY, "no running activity to prompt in");
            return;
        }
        // XUpdate's default prompt is its own update dialog, with a header image and a progress
        // bar built in; this stub shows a platform AlertDialog and applies only the button colour,
        // background colour and width ratio.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("是否升级到" + versionName + "版本？")
                .setMessage(content)
                .setCancelable(!force)
                .setPositiveButton("升级", (d, w) -> downloadWithDialog(downloadUrl, versionName));
        if (!force) {
            builder.setNeutralButton("忽略此版本",
                    (d, w) -> prefs().edit().putString(KEY_IGNORED_VERSION, versionName).apply());
            builder.setNegativeButton("取消", null);
        }
        AlertDialog dialog = builder.show();
        if (b.themeColor != 0) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                    DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                if (button != null) button.setTextColor(b.themeColor);
            }
        }
        Window window = dialog.getWindow();
        if (window != null) {
            if (b.backgroundColor != 0) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(b.backgroundColor);
                background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
                window.setBackgroundDrawable(background);
            }
            if (b.widthRatio > 0) {
                int width = context.getResources().getDisplayMetrics().widthPixels;
                window.setLayout((int) (width * b.widthRatio), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /** An APK already downloaded for this version is installed at once. */
    private void downloadWithDialog(String url, String versionName) {
        File apk = new File(cacheDir(), context.getPackageName() + "_" + versionName + ".apk");
        if (apk.exists()) {
            install(apk);
            return;
        }
        // XUpdate runs downloads in its DownloadService and shows progress in a notification; this
        // stub downloads on a plain thread and shows progress only in this ProgressDialog.
        ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle("正在下载新版本");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setCancelable(false);
        boolean[] inBackground = {false};
        if (client.supportBackgroundUpdate) {
            progress.setButton(DialogInterface.BUTTON_NEUTRAL, "后台更新", (d, w) -> inBackground[0] = true);
        }
        progress.show();
        fetch(url, apk, new DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float fraction, long total) {
                progress.setProgress((int) (fraction * 100));
            }

            @Override
            public boolean onCompleted(File file) {
                progress.dismiss();
                if (!inBackground[0] || client.promptInstallInBackground) install(file);
                return false;
            }

            @Override
            public void onError(Throwable throwable) {
                progress.dismiss();
                fail(UpdateError.DOWNLOAD_FAILED, String.valueOf(throwable.getMessage()));
            }
        });
    }

    private void fetch(String url, File target, DownloadCallback callback) {
        callback.onStart();
        new Thread(() -> {
            File tmp = new File(target.getPath() + ".tmp");
            try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                long total = body.contentLength();
                File dir = target.getParentFile();
                if (dir != null) dir.mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : -1;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            float fraction = done / (float) total;
                            main.post(() -> callback.onProgress(fraction, total));
                        }
                    }
                }
                if (!tmp.renameTo(target)) throw new IOException("cannot write " + target);
                main.post(() -> {
                    if (callback.onCompleted(target)) install(target);
                });
            } catch (IOException | IllegalArgumentException e) {
                tmp.delete();
                main.post(() -> callback.onError(e));
            }
        }).start();
    }

    private void install(File apk) {
        if (!client.installer.install(context, apk)) {
            fail(UpdateError.INSTALL_FAILED, "cannot open the installer for " + apk);
        }
    }

    private void fail(int code, String message) {
        client.onFailure(new UpdateError(code, message));
    }

    private File cacheDir() {
        return b.apkCacheDir != null ? new File(b.apkCacheDir) : new File(context.getCacheDir(), "xupdate");
    }

    private long currentVersionCode() {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (Exception e) {
            return 0;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("xupdate", Context.MODE_PRIVATE);
    }
}
