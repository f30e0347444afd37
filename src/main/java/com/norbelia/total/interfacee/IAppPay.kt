package com.norbelia.total.interfacee

import com.norbelia.total.bean.CourseSkuCodeDetail

/**
 * A payment channel that pays one server-created order.
 */
interface IAppPay {
    fun pay(orderInfo: CourseSkuCodeDetail)

    fun result()
}
