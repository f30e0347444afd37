package com.norbelia.total.utils

import android.app.Application

/**
 * Feature switches read from the manifest's meta-data: the distribution channel (UMENG_CHANNEL)
 * decides how the market entry opens; SHOP_HIDDEN hides the shop entries; SKIP_PRIVACY skips the
 * privacy screen.
 */
object FeatureSwitchHelper {

    private var channel = ""
    private var shopHidden = false
    private var skipPrivacy = false

    fun init(application: Application, debug: Boolean) {
        channel = ManifestMetaData.getMetaDataValue(application, "UMENG_CHANNEL").lowercase()
        shopHidden = ManifestMetaData.getMetaDataValue(application, "SHOP_HIDDEN") == "true"
        skipPrivacy = ManifestMetaData.getMetaDataValue(application, "SKIP_PRIVACY") == "true"
    }

    fun isSkipPrivacy(): Boolean = skipPrivacy

    fun isShopHidden(): Boolean = shopHidden

    fun isWebMarketChannel(): Boolean = channel == "web"

    fun isStoreChannel(): Boolean = channel == "store"

    fun isVendorChannel(): Boolean = channel == "vendor"

    fun isOemChannel(): Boolean = channel == "oem"

    fun isPartnerChannel(): Boolean = channel == "partner"
}
