package com.norbelia.total

import android.view.View
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import backend.User
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import start.Screens
import start.TestBackend

/** Every window on screen (activities, dialogs, bottom sheets), the top one last. */
object Ui {

    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
        return (views.get(global.getMethod("getInstance").invoke(null)) as List<View>).filter { it.isAttachedToWindow }
    }

    /**
     * Runs what is due on the main thread and lays out. Compose sends state changes made outside
     * composition through a process-wide handler started in the JVM's first test, which later
     * tests' loopers don't run: send them here.
     */
    fun settle() {
        Snapshot.sendApplyNotifications()
        ShadowLooper.idleMainLooper()
        // Compose lays out in its draw pass, which Robolectric runs no frames for (lazy lists
        // compose their items only then).
        windows().flatMap { Screens.composeRoots(it) }.forEach { it.measureAndLayoutForTest() }
        ShadowLooper.idleMainLooper()
    }

    fun texts(): List<String> { settle(); return windows().flatMap { Screens.texts(it) } }

    private fun find(node: SemanticsNode, match: (SemanticsNode) -> Boolean): SemanticsNode? =
        node.takeIf(match) ?: node.children.firstNotNullOfOrNull { find(it, match) }

    /** The Compose node (in the top-most window that has one) that shows [text], or describes itself so. */
    private fun node(text: String): SemanticsNode {
        settle()
        return windows().reversed().flatMap { Screens.composeRoots(it) }.firstNotNullOfOrNull { root ->
            find(root.semanticsOwner.unmergedRootSemanticsNode) { n ->
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                    n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(text)
            }
        } ?: error("no \"$text\" on screen: ${texts()}")
    }

    /** Taps the view or Compose node that shows [text], in whichever window it is. */
    fun tap(text: String) {
        settle()
        val view = windows().reversed().firstNotNullOfOrNull { Screens.findText(it, text) }
        if (view != null) view.performClick() else {
            var n: SemanticsNode? = node(text)
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            (n ?: error("\"$text\" can't be tapped")).config[SemanticsActions.OnClick].action!!.invoke()
        }
        settle()
    }

    /** Types [value] into the text field labelled [label]. */
    fun type(label: String, value: String) {
        var n: SemanticsNode? = node(label)
        while (n != null && n.config.getOrNull(SemanticsActions.SetText) == null) n = n.parent
        (n ?: error("\"$label\" is no text field")).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }

    fun toasted(text: String): Boolean { settle(); return ShadowToast.showedToast(text) }

    /** Runs [block] while the backend stand-in is stopped, then starts it again on its port. */
    fun withServerStopped(block: () -> Unit) {
        val port = System.getProperty(ServerUrlConfig.BASE_URL_PROPERTY)!!.substringAfterLast(':').toInt()
        TestBackend.server.stop()
        try { block() } finally { TestBackend.server.start(port) }
    }

    /** A fresh mainland phone number. */
    fun newPhone(): String = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')

    /** A user on the server who logged in on this device earlier (the app keeps only the token). */
    fun loggedInUser(): User {
        val state = TestBackend.server.state
        val user = synchronized(state) { state.userForPhone(newPhone(), "86") }
        TokenManager.setToken(state.newSession(user).token)
        return user
    }
}
