// Stand-in for Umeng one-key verify's pre-login listener (com.umeng.umverify; not served here).
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String result);
}
