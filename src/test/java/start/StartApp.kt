package start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.BackendServer
import com.norbelia.music.player.App
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (see README): runs the real App and an activity (the launcher, or
 * -Dstart.activity=<class> with -Dstart.extras=key=value,...) in Robolectric with the backend
 * stand-in, prints the activity in front and the texts it shows, then taps each text of
 * -Dstart.taps=text|text|... in turn (a tap on "launch" starts the launcher again) and prints the
 * screen after each.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class StartApp {

    @Test
    fun start() {
        val server = BackendServer()
        System.setProperty(ServerUrlConfig.BASE_URL_PROPERTY, "http://localhost:${server.start()}")
        try {
            val name = System.getProperty("start.activity")?.takeIf { it.isNotBlank() }
                ?: "com.norbelia.music.player.MainActivity"
            val intent = Intent().setClassName("com.norbelia.music.player", name)
            System.getProperty("start.extras")?.split(',')?.filter { '=' in it }?.forEach {
                intent.putExtra(it.substringBefore('='), it.substringAfter('='))
            }
            var front = launch(intent)
            report(front)
            System.getProperty("start.taps")?.split('|')?.filter { it.isNotBlank() }?.forEach { text ->
                println("== tap \"$text\"")
                front = if (text == "launch") launch(Intent().setClassName("com.norbelia.music.player", name))
                else {
                    val view = findText(front.window.decorView, text) ?: error("no \"$text\" on screen")
                    view.performClick()
                    follow(front)
                }
                report(front)
            }
        } finally {
            server.stop()
        }
    }

    private fun launch(intent: Intent): Activity =
        follow(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get())

    /** Follows the activities that [activity] starts until one stays in front. */
    private fun follow(activity: Activity): Activity {
        var front = activity
        while (true) {
            ShadowLooper.idleMainLooper()
            val next = shadowOf(front).nextStartedActivity ?: return front
            val cls = next.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
            if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
                println("started outside the app: $next")
                return front
            }
            front = Robolectric.buildActivity(cls as Class<Activity>, next).setup().get()
        }
    }

    private fun report(activity: Activity) {
        ShadowLooper.idleMainLooper()
        println("== in front: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing: the app closed)" else ""}")
        texts(activity.window.decorView).forEach { println("   $it") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> semanticsTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun semanticsTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)).filter { it.isNotBlank() } +
            node.children.flatMap { semanticsTexts(it) }

    private fun findText(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
