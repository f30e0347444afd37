package handler

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.core.StringRes
import com.norbelia.total.viewmodel.AGUserViewModel
import toast.ToastUtil

/**
 * Receives the Alipay result map (message 1001) on the main thread. Alipay's "9000" only says the
 * app finished paying; VIP status is never set here but read back from the server's user info.
 */
class PayHandler(
    private val activity: Activity,
    private val agUserViewModel: AGUserViewModel,
) : Handler(Looper.getMainLooper()) {

    override fun handleMessage(msg: Message) {
        if (msg.what != 1001) return
        val result = msg.obj as? Map<*, *>
        val paid = result?.get("resultStatus") == "9000"
        if (activity.isFinishing) return
        ToastUtil.show(if (paid) StringRes.paySuccess else StringRes.payNotCompleted)
        agUserViewModel.getUserInfo()
    }
}
