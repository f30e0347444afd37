package start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Drives activities as the system would: starts one, follows what it starts, reads its texts. */
object Screens {

    fun launch(intent: Intent): Activity {
        // Compose keeps one UI dispatcher per thread, bound to the Choreographer of the first test
        // run on it; Robolectric makes a new Choreographer per test, so each test needs a new one.
        (AndroidUiDispatcher::class.java.getDeclaredField("currentThread").apply { isAccessible = true }.get(null) as ThreadLocal<*>).remove()
        return follow(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get())
    }

    /** Follows the activities that [activity] starts until one stays in front. */
    fun follow(activity: Activity): Activity {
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

    fun report(activity: Activity) {
        ShadowLooper.idleMainLooper()
        println("== in front: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing: the app closed)" else ""}")
        texts(activity.window.decorView).forEach { println("   $it") }
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> semanticsTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun semanticsTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)).filter { it.isNotBlank() } +
            node.children.flatMap { semanticsTexts(it) }

    fun findText(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** Taps the view or Compose node that shows [text] and follows what the tap starts. */
    fun tap(activity: Activity, text: String): Activity {
        val view = findText(activity.window.decorView, text)
        if (view != null) view.performClick() else {
            val node = composeRoots(activity.window.decorView).firstNotNullOfOrNull { findNode(it.semanticsOwner.unmergedRootSemanticsNode, text) }
                ?: error("no \"$text\" on ${activity.javaClass.simpleName}: ${texts(activity.window.decorView)}")
            var n: SemanticsNode? = node
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            (n ?: error("\"$text\" can't be tapped")).config[SemanticsActions.OnClick].action!!.invoke()
        }
        return follow(activity)
    }

    /**
     * Idles the main looper until [done] holds (network answers come on other threads), at most [seconds];
     * its clock moves on meanwhile, so the frames that Compose recomposes in come due.
     */
    fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** The Compose roots in [view]'s tree. */
    fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun findNode(node: SemanticsNode, text: String): SemanticsNode? =
        node.takeIf { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
            ?: node.children.firstNotNullOfOrNull { findNode(it, text) }
}
