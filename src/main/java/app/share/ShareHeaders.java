package app.share;

import android.content.Context;
import app.core.AppContext;
import com.norbelia.total.bean.TokenManager;
import com.norbelia.total.utils.AppInfoHelper;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers every backend request carries: the login token ("" when logged out) and the
 * calling app's package name and version, by which the server picks the app's parameters.
 */
public final class ShareHeaders {
    private ShareHeaders() {
    }

    public static Map<String, String> getHeaders() {
        Context context = AppContext.INSTANCE.getAppContext();
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("token", TokenManager.INSTANCE.getToken());
        headers.put("package_name", context.getPackageName());
        headers.put("version_name", AppInfoHelper.INSTANCE.getVersionName(context));
        headers.put("version_code", String.valueOf(AppInfoHelper.INSTANCE.getVersionCode(context)));
        return headers;
    }
}
