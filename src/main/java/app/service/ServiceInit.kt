package app.service

import android.app.Application
import com.norbelia.total.utils.ManifestMetaData
import com.umeng.commonsdk.UMConfigure

/** Starts the analytics service in full once the user has agreed (Analytics.preInit ran before). */
object ServiceInit {
    fun init(application: Application) {
        UMConfigure.init(
            application,
            ManifestMetaData.getMetaDataValue(application, "UMENG_APPKEY"),
            ManifestMetaData.getMetaDataValue(application, "UMENG_CHANNEL"),
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
    }
}
