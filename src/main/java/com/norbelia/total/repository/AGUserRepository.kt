package com.norbelia.total.repository

import com.norbelia.total.bean.ThirdParty
import com.norbelia.total.interfacee.net.AGUserApi
import javax.inject.Inject

/** Account calls for the view models; each one is the service call as is. */
class AGUserRepository @Inject constructor(
    private val api: AGUserApi
) {
    suspend fun changeNickname(nickname: String) = api.changeNickname(mapOf("nickname" to nickname))

    suspend fun changeAvatar(avatar: String) = api.changeAvatar(mapOf("avatar" to avatar))

    suspend fun logout() = api.logout()

    suspend fun loginThird(body: Map<String, String>) = api.loginThird(body)

    suspend fun bind(thirdParty: ThirdParty, phone: String, code: String, areaCode: String) =
        api.bind(
            mapOf(
                "type" to thirdParty.type,
                "open_id" to thirdParty.open_id,
                "phone" to phone,
                "code" to code,
                "area_code" to areaCode,
            )
        )

    suspend fun userInfo() = api.userInfo()
}
