package app.bootstrap

import android.app.Application
import app.core.AppContext
import org.greenrobot.eventbus.EventBus

/** Builds the app's default event bus (screens register with EventBus.getDefault()). */
object Bootstrap {
    fun init(application: Application) {
        runCatching {
            EventBus.builder()
                .logNoSubscriberMessages(AppContext.debug)
                .sendNoSubscriberEvent(false)
                .installDefaultEventBus()
        }
    }
}
