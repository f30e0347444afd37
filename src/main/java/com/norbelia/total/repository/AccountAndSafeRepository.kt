package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AccountAndSafeApi
import com.norbelia.total.utils.Md5Utils
import javax.inject.Inject

/** Password, e-mail and phone changes. Passwords leave the device only as their md5. */
class AccountAndSafeRepository @Inject constructor(
    private val api: AccountAndSafeApi
) {
    suspend fun setPassword(password: String) =
        api.setPassword(mapOf("password" to Md5Utils.md5(password)))

    suspend fun changePassword(oldPassword: String, password: String) =
        api.changePassword(
            mapOf("old_password" to Md5Utils.md5(oldPassword), "password" to Md5Utils.md5(password))
        )

    suspend fun forgotPassword(phone: String, code: String, areaCode: String, password: String) =
        api.forgotPassword(
            mapOf(
                "phone" to phone,
                "code" to code,
                "area_code" to areaCode,
                "password" to Md5Utils.md5(password),
            )
        )

    suspend fun changeEmail(email: String) = api.changeEmail(mapOf("email" to email))

    suspend fun changePhone(phone: String, code: String, areaCode: String) =
        api.changePhone(mapOf("phone" to phone, "code" to code, "area_code" to areaCode))
}
