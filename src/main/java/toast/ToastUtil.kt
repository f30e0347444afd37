package toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * The app's one toast helper: shows a short toast on the main thread from a text or a string
 * resource.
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

    fun showUpdateError(e: Throwable) = show(e.message ?: e.toString())
}
