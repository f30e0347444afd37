// Stand-in for the QQ connect SDK's Tencent entry point (com.tencent.tauth; the SDK is not
// served here). The QQ login itself runs inside the QQ app, which this build cannot reach:
// login answers through the listener as on a device without QQ (or without the SDK), and no
// session is ever opened. Only the members the app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    public static final int ERROR_UNKNOWN = -6;
    private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.tim", "com.tencent.qqlite"};

    private static boolean permissionGranted;
    private static final Map<String, Tencent> instances = new HashMap<>();

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** The app must say that the user agreed to the privacy policy before any call. */
    public static void setIsPermissionGranted(boolean granted, String model) {
        permissionGranted = granted;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (!permissionGranted) {
            listener.onError(new UiError(ERROR_UNKNOWN, "permission not granted", "用户未授权隐私协议"));
            return ERROR_UNKNOWN;
        }
        if (!isQqInstalled(activity)) {
            listener.onError(new UiError(ERROR_UNKNOWN, "QQ not installed", "未安装QQ，请安装后再试"));
        } else {
            listener.onError(new UiError(ERROR_UNKNOWN, "QQ connect SDK unavailable", "QQ登录不可用"));
        }
        return ERROR_UNKNOWN;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** Milliseconds since the epoch at which the access token ends, 0 without a session. */
    public long getExpiresIn() {
        return expiresAt;
    }

    private static boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : QQ_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
