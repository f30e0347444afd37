/*
 * Reads the stored Alipay and WeChat app ids and routes a payment by type. Type 1 goes to
 * AliPayProvider. Type 2 opens a browser redirect page when the order carries an h5_url and
 * otherwise uses WechatPayProvider. Any other type does nothing.
 */
package payment

import android.app.Activity
import android.text.TextUtils
import com.norbelia.total.bean.CourseSkuCodeDetail
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.SpStore
import com.norbelia.total.utils.WebPageOpener
import com.norbelia.total.viewmodel.AGUserViewModel
import java.net.URLEncoder

object PayUtils {
    val alipayAppId: String
        get() {
            val id = SpStore.getString("pay_alipay_app_id")
            // TextUtils.isEmpty covers both null and empty, returning the fixed literal for
            // either.
            return if (TextUtils.isEmpty(id)) "YOUR_ALIPAY_APP_ID" else id
        }

    val wechatAppId: String
        get() {
            val id = SpStore.getString("pay_wechat_app_id")
            return if (TextUtils.isEmpty(id)) "YOUR_WECHAT_APP_ID" else id
        }

    fun hasPayConfig(): Boolean = wechatAppId.isNotEmpty() || alipayAppId.isNotEmpty()

    fun startPay(
        activity: Activity,
        orderInfo: CourseSkuCodeDetail,
        payType: Int,
        agUserViewModel: AGUserViewModel
    ) {
        when (payType) {
            1 -> AliPayProvider(activity, agUserViewModel).pay(orderInfo)
            2 -> {
                if (orderInfo.h5_url.isNotEmpty()) {
                    // The h5_url is percent-encoded so its own = and & stay inside the single
                    // h5_url query parameter, e.g. a=1&b=2 becomes a%3D1%26b%3D2.
                    val encoded = URLEncoder.encode(orderInfo.h5_url, "UTF-8")
                    val redirectUrl = "https://payment.example/#/pay/wechat/h5?h5_url=$encoded"
                    LogUtils.debug("AGPayUtils", "redirectUrl = $redirectUrl")
                    WebPageOpener.openUrlInBrowser(activity, redirectUrl)
                } else {
                    WechatPayProvider(activity).pay(orderInfo)
                }
            }
        }
    }
}
