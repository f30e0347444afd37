package vipshop

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import android.view.ViewGroup
import backend.User
import com.norbelia.total.activity.AGLoginActivity
import com.tencent.mmkv.MMKV
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import start.Screens
import start.TestBackend

/** What the VIP and shop tests share: starting screens, reading and tapping views, Compose and dialogs, logging in. */
object Ui {
    val state get() = TestBackend.server.state
    private var phones = (System.currentTimeMillis() / 1000) % 10_000_000

    fun newPhone() = "139" + String.format("%08d", ++phones)

    private val open = LinkedHashMap<Activity, ActivityController<out Activity>>()

    /** Starts [cls] as the launcher would, in front of what is open (which pauses and stops). */
    fun start(cls: Class<*>, extras: Intent.() -> Unit = {}): Activity {
        TestBackend.server
        MMKV.defaultMMKV().encode("agree_privacy", true)
        open.keys.removeAll { it.application !== RuntimeEnvironment.getApplication() } // a test before this one
        return open(Intent().setClassName("com.norbelia.music.player", cls.name).apply(extras), front())
    }

    /** The activity in front. */
    fun front() = open.keys.lastOrNull { !it.isFinishing }

    private fun open(intent: Intent, from: Activity?): Activity {
        from?.let { open[it]?.pause() }
        val c = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        from?.let { open[it]?.stop() }
        open[c.get()] = c
        return follow(c.get())
    }

    /** Follows the activities that [a] starts until one stays in front, as [Screens.follow] does, with their lifecycles. */
    fun follow(a: Activity): Activity {
        ShadowLooper.idleMainLooper()
        val next = shadowOf(a).nextStartedActivity ?: return a
        val cls = next.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) return a
        return open(next, a)
    }

    /** Closes [a] (finished) as the system does: its result goes to the activity below, which comes back to the front. */
    fun close(a: Activity): Activity? {
        val c = open.remove(a) ?: return null
        c.pause()
        val below = front()
        below?.let {
            runCatching { shadowOf(it).receiveResult(a.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent) }
            open[it]!!.restart().resume()
        }
        c.stop().destroy()
        ShadowLooper.idleMainLooper()
        return below
    }

    /** The activity's window and every dialog window on show. */
    fun roots(a: Activity): List<View> =
        listOf(a.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    fun texts(a: Activity): List<String> { layout(a); return roots(a).flatMap { Screens.texts(it) } }

    /** Runs the Compose layout pass that a device's draw pass runs (Robolectric draws nothing), so lazy lists follow their data. */
    private fun layout(a: Activity) {
        ShadowLooper.idleMainLooper()
        roots(a).flatMap { Screens.composeRoots(it) }.forEach { it.measureAndLayoutForTest() }
        ShadowLooper.idleMainLooper()
    }

    /** Taps the view or Compose node showing [text] (in the activity or a dialog) and follows what it starts. */
    fun tap(a: Activity, text: String): Activity { click(a, text); return follow(a) }

    /** Taps like [tap] but leaves what the tap starts unstarted (read it with shadowOf(a).nextStartedActivity). */
    fun click(a: Activity, text: String) {
        ShadowLooper.idleMainLooper()
        check(roots(a).reversed().any { clickIn(it, text) }) { "no \"$text\" on ${a.javaClass.simpleName}: ${texts(a)}" }
        ShadowLooper.idleMainLooper()
    }

    /** Taps the view (or its clickable parent) or Compose node under [root] that shows [text]; false when none does. */
    fun clickIn(root: View, text: String): Boolean {
        Screens.findText(root, text)?.let { v ->
            var c: View = v
            while (!c.isClickable && !c.hasOnClickListeners() && c.parent is View) c = c.parent as View
            return c.performClick()
        }
        for (c in Screens.composeRoots(root)) {
            var n = find(c.semanticsOwner.unmergedRootSemanticsNode) { it.text() == text }
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            if (n != null) return n.config[SemanticsActions.OnClick].action!!.invoke()
        }
        return false
    }

    /** Types into the [index]-th text field (EditText or Compose) of the front-most window that has one. */
    fun type(a: Activity, index: Int, value: String) {
        ShadowLooper.idleMainLooper()
        for (root in roots(a).reversed()) {
            val edits = editTexts(root)
            if (edits.isNotEmpty()) { edits[index].setText(value); return }
            val fields = Screens.composeRoots(root).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
                .filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            if (fields.isNotEmpty()) { fields[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value)); return }
        }
        error("no text field on ${a.javaClass.simpleName}")
    }

    /** Waits for [done] while the main looper's clock runs (Compose animations and delays), at most [seconds]. */
    fun waitFor(seconds: Int = 10, shows: Activity? = null, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" + (shows?.let { " on ${it.javaClass.simpleName}: " + texts(it) } ?: "") }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    fun toast(): String? { ShadowLooper.idleMainLooper(); return org.robolectric.shadows.ShadowToast.getTextOfLatestToast() }

    /**
     * Logs [phone] in through the app's own login screen, which [login] is: other login, phone, the SMS code
     * the stand-in issued, agreement, login; then closes it, which brings back the screen below.
     */
    fun login(login: Activity, phone: String): User {
        check(login is AGLoginActivity) { "not the login screen: ${login.javaClass.name}" }
        waitFor(shows = login) { "其他方式登录" in texts(login) }
        tap(login, "其他方式登录")
        waitFor(shows = login) { "获取验证码" in texts(login) }
        type(login, 0, phone)
        tap(login, "获取验证码")
        waitFor { state.lastSmsCode(phone) != null }
        type(login, 1, state.lastSmsCode(phone)!!)
        tap(login, "我已阅读并同意")
        tap(login, "登录")
        waitFor { login.isFinishing }
        close(login)
        return state.userByPhone(phone)!!
    }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString("") { it.text }

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    private fun find(n: SemanticsNode, p: (SemanticsNode) -> Boolean): SemanticsNode? = all(n).firstOrNull(p)

    private fun editTexts(v: View): List<EditText> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is EditText -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { editTexts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
