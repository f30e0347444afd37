/*
 * Builds the JSON bodies for phone login: getSms must run first, since login is refused unless its
 * code matches the one issued for that phone.
 */
package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGBottomApi
import javax.inject.Inject

/** Phone login calls: the SMS code and the login with it. */
class AGBottomRepository @Inject constructor(
    private val api: AGBottomApi
) {
    /**
     * deviceUniqueId goes out under the key device_id.
     */
    suspend fun getSms(phone: String, packageName: String, deviceUniqueId: String, areaCode: String) =
        api.getSms(
            mapOf(
                "phone" to phone,
                "package_name" to packageName,
                "device_id" to deviceUniqueId,
                "area_code" to areaCode,
            )
        )

    suspend fun login(phone: String, code: String, areaCode: String) =
        api.login(mapOf("phone" to phone, "code" to code, "area_code" to areaCode))
}
