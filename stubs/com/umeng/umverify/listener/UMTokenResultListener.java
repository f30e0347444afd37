// Stand-in for Umeng one-key verify's token listener (com.umeng.umverify; not served here).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String response);

    void onTokenFailed(String response);
}
