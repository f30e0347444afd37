package wxentry

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.core.StringRes
import com.norbelia.total.viewmodel.AGThirtyViewModel
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import payment.PayUtils
import toast.ToastUtil

/**
 * The screen WeChat returns to after a login request (SendAuth): it sends the auth code to the
 * server (AGThirtyViewModel.loginOrGetInfo, which may ask to bind a phone first) and closes once
 * the login completed or failed. Subclasses inject through the activity component held here; its
 * view models come from Hilt's factory.
 */
abstract class WxEntryBaseActivity : FragmentActivity(), GeneratedComponentManagerHolder,
    IWXAPIEventHandler {

    private val componentManager by lazy { ActivityComponentManager(this) }
    private var savedStateHandleHolder: SavedStateHandleHolder? = null
    private lateinit var api: IWXAPI
    private val thirtyViewModel by viewModels<AGThirtyViewModel>()

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    protected open fun injectActivity() {
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            val holder = componentManager.savedStateHandleHolder
            if (holder.isInvalid) holder.setExtras(defaultViewModelCreationExtras)
            savedStateHandleHolder = holder
        }
        // A failed server login is posted on netErText; there is nothing more to wait for.
        thirtyViewModel.netErText.observe(this) { finish() }
        api = WXAPIFactory.createWXAPI(this, PayUtils.wechatAppId, false)
        // An intent that is not WeChat's answer leaves nothing to do.
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        savedStateHandleHolder?.clear()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            thirtyViewModel.loginOrGetInfo(this, "wechat", token = resp.code) { finish() }
            return
        }
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            ToastUtil.show(
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) StringRes.login_cancelled
                else StringRes.login_failed
            )
        }
        finish()
    }
}
