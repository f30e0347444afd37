// Stand-in for Umeng one-key verify (com.umeng.umverify.UMVerifyHelper; the SDK is not served
// here). One-key login asks the mobile carrier for the SIM's number over cellular data, which
// only the carrier SDK can do. This stand-in checks the same environment (key set, SIM, cellular
// data) and answers every pre-login and token request with the failure code the SDK gives for
// what is missing; on a device that has everything it answers "unsupported terminal" (600009).
// Results arrive on the main thread. Only the members the app calls.
package com.umeng.umverify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UMVerifyHelper {

    private static UMVerifyHelper instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UMTokenResultListener tokenListener;
    private UMAuthUIControlClickListener uiClickListener;
    private String authInfo;

    private UMVerifyHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) instance = new UMVerifyHelper(context);
        instance.tokenListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        authInfo = info;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    /** Pre-fetches the number for the auth page: fails with the environment's code. */
    public void accelerateLoginPage(int timeout, UMPreLoginResultListener listener) {
        String failure = checkEnvironment();
        main.post(() -> listener.onTokenFailed(carrierName(), failure));
    }

    /** Would show the carrier's auth page; the environment check fails first. */
    public void getLoginToken(Context context, int timeout) {
        String failure = checkEnvironment();
        UMTokenResultListener listener = tokenListener;
        if (listener != null) main.post(() -> listener.onTokenFailed(failure));
    }

    /** No auth page is ever shown, so there is none to close. */
    public void quitLoginPage() {
    }

    public void removeAuthRegisterXmlConfig() {
        uiClickListener = null;
    }

    private String checkEnvironment() {
        if (authInfo == null || authInfo.isEmpty()) return result("600017", "AppID、Appkey解析失败");
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return result("600007", "未检测到sim卡");
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null || !caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return result("600008", "蜂窝网络未开启");
        }
        return result("600009", "无法判断运营商或终端不支持");
    }

    private String carrierName() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    private static String result(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("requestCode", 0).toString();
        } catch (JSONException e) {
            return code;
        }
    }
}
