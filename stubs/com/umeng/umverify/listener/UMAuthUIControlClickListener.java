// Stand-in for Umeng one-key verify's auth-page click listener (com.umeng.umverify; not served
// here).
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
