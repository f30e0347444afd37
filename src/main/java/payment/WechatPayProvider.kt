/*
 * Sends a WeChat Pay request built from an order. pay reads the app id from PayUtils, then creates
 * and registers an IWXAPI with it. It checks that WeChat is installed, and only then starts a
 * thread that copies the order fields into a PayReq and sends it. A missing app or missing id
 * shows a toast instead.
 */
package payment

import android.app.Activity
import app.core.StringRes
import com.norbelia.total.bean.CourseSkuCodeDetail
import com.norbelia.total.interfacee.IAppPay
import com.norbelia.total.utils.LogUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import toast.ToastUtil

class WechatPayProvider(private val activity: Activity) : IAppPay {
    /**
     * Assigned only inside pay, so isWechatInstalled and sendPayRequest rely on pay having set it
     * first.
     */
    private lateinit var api: IWXAPI
    private val tag = "WechatPay"

    private fun isWechatInstalled(): Boolean {
        // Guards against reading api before pay initialises it, which would throw
        // UninitializedPropertyAccessException.
        if (!this::api.isInitialized) return false
        return api.isWXAppInstalled
    }

    private fun sendPayRequest(wechatAppId: String, orderInfo: CourseSkuCodeDetail) {
        val req = PayReq()
        req.appId = wechatAppId
        // Each field is copied as-is from the order; note that partnerId takes the order's mch_id.
        req.partnerId = orderInfo.mch_id
        req.prepayId = orderInfo.prepay_id
        req.nonceStr = orderInfo.nonce_str
        req.timeStamp = orderInfo.timestamp
        req.packageValue = orderInfo.package_value

        req.sign = orderInfo.sign

        LogUtils.debug(tag,"req.appId" + req.appId)
        LogUtils.debug(tag,"req.partnerId" + req.partnerId)
        LogUtils.debug(tag,"req.prepayId" + req.prepayId)
        LogUtils.debug(tag,"req.nonceStr" + req.nonceStr)
        LogUtils.debug(tag,"req.timeStamp" + req.timeStamp)
        LogUtils.debug(tag,"req.packageValue" + req.packageValue)
        LogUtils.debug(tag,"req.sign" + req.sign)

        api.sendReq(req)
    }

    override fun pay(courseSkuCodeDetail: CourseSkuCodeDetail) {
        val wechatAppId = PayUtils.wechatAppId
        if (wechatAppId.isNotEmpty()) {
            api = WXAPIFactory.createWXAPI(activity, wechatAppId, false)
            api.registerApp(wechatAppId)

            if (!isWechatInstalled()) {
                ToastUtil.show(StringRes.wechatNotInstalled)
                return
            }
            // 创建请求参数
            Thread { sendPayRequest(wechatAppId, courseSkuCodeDetail) }.start()
        } else {
            ToastUtil.show(StringRes.wechatAppIdMissing)
        }
    }

    override fun result() {
    }
}
