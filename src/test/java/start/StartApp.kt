package start

import android.content.Intent
import com.norbelia.music.player.App
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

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
        val server = TestBackend.server
        try {
            val name = System.getProperty("start.activity")?.takeIf { it.isNotBlank() }
                ?: "com.norbelia.music.player.MainActivity"
            val intent = Intent().setClassName("com.norbelia.music.player", name)
            System.getProperty("start.extras")?.split(',')?.filter { '=' in it }?.forEach {
                intent.putExtra(it.substringBefore('='), it.substringAfter('='))
            }
            var front = Screens.launch(intent)
            Screens.report(front)
            System.getProperty("start.taps")?.split('|')?.filter { it.isNotBlank() }?.forEach { text ->
                println("== tap \"$text\"")
                front = if (text == "launch") Screens.launch(Intent().setClassName("com.norbelia.music.player", name))
                else {
                    val view = Screens.findText(front.window.decorView, text) ?: error("no \"$text\" on screen")
                    view.performClick()
                    Screens.follow(front)
                }
                Screens.report(front)
            }
        } finally {
            server.stop()
        }
    }
}
