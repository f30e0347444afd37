package feedabout

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import com.norbelia.music.player.MainActivity
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import start.Screens
import start.TestBackend

/**
 * Drives the app as a user and the system would: a stack of activities (what the front one starts
 * is started, a finished one is closed and its result handed back), taps and typing in every
 * window (dialogs and sheets too), and the fake clock moved on while waiting.
 */
object Driver {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    private val stack = ArrayList<ActivityController<out Activity>>()

    /** Intents that left the app (store pages, share sheets, the installer, the browser). */
    val outside = ArrayList<Intent>()

    /** A new user past the privacy screen, on the main screen. */
    fun newUserOnMainScreen(): Activity {
        TestBackend.server
        // Compose keeps one UI dispatcher per thread, bound to the Choreographer of the first test
        // run on it; Robolectric makes a new Choreographer per test, so each test needs a new one.
        (AndroidUiDispatcher::class.java.getDeclaredField("currentThread").apply { isAccessible = true }.get(null) as ThreadLocal<*>).remove()
        stack.clear()
        paused.clear()
        outside.clear()
        start(Intent(app, MainActivity::class.java))
        tap("同意")
        return top
    }

    val top: Activity get() = settle()

    private val paused = HashSet<ActivityController<*>>()

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        stack.lastOrNull()?.takeIf { it !in paused }?.let { it.pause(); paused += it }
        println("[driver] start ${intent.component!!.className}")
        stack += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        return settle()
    }

    /** Runs the main looper, starts what was started and closes what finished, until nothing changes. */
    fun settle(): Activity {
        while (true) {
            idle(50)
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                val cls = next.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
                if (cls != null && Activity::class.java.isAssignableFrom(cls)) start(next) else outside += next
                continue
            }
            val c = stack.last()
            if (!c.get().isFinishing || stack.size == 1) {
                if (c in paused) { c.resume(); paused -= c }
                return c.get()
            }
            println("[driver] close ${c.get().javaClass.name}")
            stack.removeAt(stack.size - 1)
            val below = stack.last().get()
            val done = shadowOf(c.get())
            if (!below.isFinishing) runCatching { shadowOf(below).receiveResult(c.get().intent, done.resultCode, done.resultIntent) }
            if (c !in paused) c.pause()
            paused -= c
            c.stop().destroy()
        }
    }

    fun back(): Activity {
        val a = top
        if (a is androidx.activity.ComponentActivity) a.onBackPressedDispatcher.onBackPressed() else a.onBackPressed()
        return settle()
    }

    /** Moves the clock on by [ms], then settles Compose as [com.norbelia.total.Ui.settle] does (lazy grids need its layout pass). */
    fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        com.norbelia.total.Ui.settle()
    }

    /** Moves the clock on until [done] holds (network answers arrive on other threads). */
    fun until(seconds: Int = 15, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out on ${top.javaClass.simpleName}: ${texts()}; toast: ${ShadowToast.getTextOfLatestToast()}" }
            settle()
            Thread.sleep(10)
        }
        settle()
    }

    /** The root views of all windows, the front one first. */
    @Suppress("UNCHECKED_CAST")
    fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        val below = stack.dropLast(1).map { it.get().window.decorView }
        return views.filter { it.isAttachedToWindow && it.visibility == View.VISIBLE && it !in below }.reversed()
    }

    fun texts(): List<String> = roots().flatMap { Screens.texts(it) }

    /** Taps the clickable view, or Compose node, that shows [text] (or is described by it). */
    fun tap(text: String): Activity {
        val view = roots().firstNotNullOfOrNull { clickableView(it, text) }
        if (view != null) view.performClick() else {
            val node = node(text) ?: error("no \"$text\" on screen: ${texts()}")
            var n: SemanticsNode? = node
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            (n ?: error("\"$text\" can't be tapped")).config[SemanticsActions.OnClick].action!!.invoke()
        }
        return settle()
    }

    /** Taps the action bar item [id] of the front screen, as a user does (also from the overflow). */
    fun tapMenu(id: Int): Activity {
        fun bars(v: View): List<Toolbar> = when (v) {
            is Toolbar -> listOf(v)
            is android.view.ViewGroup -> (0 until v.childCount).flatMap { bars(v.getChildAt(it)) }
            else -> emptyList()
        }
        val menu = bars(top.window.decorView).map { it.menu }.firstOrNull { it.findItem(id)?.isVisible == true }
            ?: error("no menu item $id")
        menu.performIdentifierAction(id, 0)
        return settle()
    }

    /** Types [value] into the Compose text field labelled [label]. */
    fun type(label: String, value: String) {
        var n: SemanticsNode? = node(label) ?: error("no field \"$label\": ${texts()}")
        while (n != null && n.config.getOrNull(SemanticsActions.SetText) == null) n = n.parent
        n!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }

    fun shows(text: String) = texts().any { text in it }

    /** A Compose node shows [text] or is described by it (images). */
    fun has(text: String) = node(text) != null

    /** Nodes that can be tapped but show no text: images such as thumbnails. */
    fun tapImage(index: Int): Activity {
        val nodes = composeRoots().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }.filter {
            it.config.getOrNull(SemanticsActions.OnClick) != null && all(it).none { c ->
                c.config.getOrNull(SemanticsProperties.Text) != null || c.config.getOrNull(SemanticsProperties.ContentDescription) != null
            }
        }
        nodes[index].config[SemanticsActions.OnClick].action!!.invoke()
        return settle()
    }

    /** A new user logs in on the login screen with a fresh phone number and the code the server sent. */
    fun login(phone: String = com.norbelia.total.Ui.newPhone()) {
        until { shows("其他方式登录") }
        tap("其他方式登录")
        type("请输入手机号", phone)
        tap("获取验证码")
        until { TestBackend.server.state.lastSmsCode(phone) != null }
        type("请输入验证码", TestBackend.server.state.lastSmsCode(phone)!!)
        tap("我已阅读并同意")
        tap("登录")
        until { top !is com.norbelia.total.activity.AGLoginActivity }
    }

    private fun composeRoots(): List<ViewRootForTest> = roots().flatMap { Screens.composeRoots(it) }

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    private fun node(text: String): SemanticsNode? = composeRoots().firstNotNullOfOrNull { r ->
        all(r.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it == text }
        }
    }

    /** A clickable view showing [text]; else one whose parent takes the click. */
    private fun clickableView(v: View, text: String): View? =
        find(v) { it is TextView && it.text?.toString() == text && it.isClickable }
            ?: find(v) { it is TextView && it.text?.toString() == text && (it.parent as? View)?.isClickable == true }?.parent as View?

    private fun find(v: View, match: (View) -> Boolean): View? = when {
        v.visibility != View.VISIBLE -> null
        match(v) -> v
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), match) }
        else -> null
    }
}

/** The device's media store as the gallery reads it: two images. */
class MediaStoreStandIn : ContentProvider() {
    val files = LinkedHashMap<Long, Pair<String, File>>()

    override fun onCreate() = true

    private val names = HashMap<Long, String>()

    fun addImage(name: String, bytes: ByteArray) {
        val id = files.size + 1L
        names[id] = name
        files[id] = "image/jpeg" to File(context!!.cacheDir, "media-$name").apply { writeBytes(bytes) }
        val file = files[id]!!.second
        shadowOf(context!!.contentResolver).registerInputStreamSupplier(ContentUris.withAppendedId(IMAGES, id)) { file.inputStream() }
    }

    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "_display_name", "mime_type", "_size")).apply {
            files.forEach { (id, f) -> addRow(arrayOf(id, names[id], f.first, f.second.length())) }
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun getType(uri: Uri) = files[ContentUris.parseId(uri)]?.first
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

    companion object {
        private val IMAGES = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        fun install(): MediaStoreStandIn = Robolectric.buildContentProvider(MediaStoreStandIn::class.java).create("media").get()
    }
}
