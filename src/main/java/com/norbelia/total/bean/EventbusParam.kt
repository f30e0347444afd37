package com.norbelia.total.bean

/** EventBus messages. */
object EventbusParam {
    /** Posted when the user picks another language; open screens recreate themselves. */
    class LanguageChanged
}
