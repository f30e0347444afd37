package toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * The app's one toast helper: shows a short toast on the main thread from a text or a string
 * resource. The show* names are the call forms that the screens use.
 */
object ToastUtil {

    private lateinit var application: Application
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun init(application: Application) {
        this.application = application
    }

    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty() || !::application.isInitialized) return
        mainHandler.post { Toast.makeText(application, text, Toast.LENGTH_SHORT).show() }
    }

    fun show(resId: Int) = show(application.getString(resId))

    fun showToast(text: CharSequence?) = show(text)
    fun showToast(resId: Int) = show(resId)
    fun showText(text: CharSequence?) = show(text)
    fun showMessage(text: CharSequence?) = show(text)
    fun showMessageToast(text: CharSequence?) = show(text)
    fun showError(text: CharSequence?) = show(text)
    fun showRes(resId: Int) = show(resId)
    fun showResId(resId: Int) = show(resId)
    fun showTextRes(resId: Int) = show(resId)
    fun showToastRes(resId: Int) = show(resId)
    fun showTipRes(resId: Int) = show(resId)
    fun showSuccess(resId: Int) = show(resId)
    fun showSuccessToast(resId: Int) = show(resId)
    fun showWarning(resId: Int) = show(resId)
    fun showUpdateError(e: Throwable) = show(e.message ?: e.toString())
}
