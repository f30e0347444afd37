package wxpay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import payment.PayUtils

/**
 * Registers the app with WeChat again when WeChat asks for it (its ACTION_REFRESH_WXAPP
 * broadcast), so logins and payments keep reaching WXEntryActivity / WXPayEntryActivity.
 */
abstract class BaseAppRegister : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val api = WXAPIFactory.createWXAPI(context, null)
        api.registerApp(PayUtils.wechatAppId)
    }
}
