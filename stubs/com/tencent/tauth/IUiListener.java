// Stand-in for the QQ connect SDK's IUiListener (com.tencent.tauth; the SDK is not served here).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
