/*
 * Runs an Alipay payment for an order: pay starts a new thread that calls payInBackground, which
 * blocks on PayTask.payV2 and then posts the result as message 1001 to a PayHandler built from the
 * same activity and view model.
 */
package payment

import android.app.Activity
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.norbelia.total.bean.CourseSkuCodeDetail
import com.norbelia.total.interfacee.IAppPay
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.viewmodel.AGUserViewModel
import handler.PayHandler

class AliPayProvider(
    private val activity: Activity,
    private val agUserViewModel: AGUserViewModel
) : IAppPay {
    private val handler = PayHandler(activity, agUserViewModel)
    private val tag = "AliPay"

    private fun payInBackground(orderInfo: CourseSkuCodeDetail) {
        val alipay = PayTask(activity)
        // payV2 is synchronous, so this call must stay off the main thread.
        val result = alipay.payV2(orderInfo.courseSkuCode, true)
        LogUtils.debug(tag, result.toString())

        val msg = Message().apply {
            what = 1001
            obj = result
        }
        handler.sendMessage(msg)
    }

    override fun pay(orderInfo: CourseSkuCodeDetail) {
        // 在子线程中调起支付宝支付
        Thread { payInBackground(orderInfo) }.start()
    }

    override fun result() {
    }
}
