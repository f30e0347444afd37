package wxpay

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import app.core.StringRes
import com.norbelia.total.net.JustOneNet
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import payment.PayUtils
import toast.ToastUtil

/**
 * The screen WeChat returns to after a PayReq: it reports the pay result and closes. It grants
 * nothing itself; VIP status is only read back from the server's user info. Subclasses inject
 * through the activity component that this class holds.
 */
abstract class WxPayBaseActivity : ComponentActivity(), GeneratedComponentManagerHolder,
    IWXAPIEventHandler {

    private val componentManager by lazy { ActivityComponentManager(this) }
    private lateinit var api: IWXAPI

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    protected open fun injectActivity() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, PayUtils.wechatAppId)
        // An intent that is not WeChat's answer leaves nothing to show.
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 only means WeChat finished its part; the server decides whether the order
            // is paid, so the user info is fetched again either way.
            ToastUtil.show(if (resp.errCode == 0) StringRes.paySuccess else StringRes.payNotCompleted)
            JustOneNet.initUserInfo()
        }
        finish()
    }
}
