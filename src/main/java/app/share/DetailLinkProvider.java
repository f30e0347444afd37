/*
 * Builds a detail-page address once, at class load, by appending the app's package name to a fixed
 * base. getDetailUrl returns that string.
 */
package app.share;

import app.core.AppContext;

/**
 * 提供每个应用各自的详情链接
 */
public final class DetailLinkProvider {
    public static final DetailLinkProvider INSTANCE = new DetailLinkProvider();
    private static final String detailUrl = "https://apps.example/#/detail/" +
            AppContext.INSTANCE.getAppContext().getPackageName();

    private DetailLinkProvider() {
    }

    public static String getDetailUrl() {
        return detailUrl;
    }

}
