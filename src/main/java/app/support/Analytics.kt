/*
 * Forwards event, pause and resume tracking to the analytics SDK, and pre-initializes that SDK
 * with an app key and channel read from the manifest meta-data.
 */
package app.support

import android.content.Context
import com.norbelia.total.utils.ManifestMetaData
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

object Analytics {
    fun trackEvent(context: Context, eventName: String) {
        MobclickAgent.onEvent(context, eventName)
    }

    fun trackPause(context: Context) {
        MobclickAgent.onPause(context)
    }

    fun trackResume(context: Context) {
        MobclickAgent.onResume(context)
    }

    /**
     * Both meta-data values are read again on every call and passed on unchanged.
     */
    fun preInit(context: Context) {
        UMConfigure.preInit(
            context,
            ManifestMetaData.getMetaDataValue(context, "UMENG_APPKEY"),
            ManifestMetaData.getMetaDataValue(context, "UMENG_CHANNEL")
        )
    }
}
