package com.norbelia.total.utils

import timber.log.Timber

/**
 * Each tagged method calls Timber.tag(tag) and then logs through it; each DefaultTag method logs
 * through Timber directly.
 */
object LogUtils {
    fun verbose(tag: String, msg: String) {
        Timber.tag(tag).v(msg)
    }

    fun verboseDefaultTag(msg: String) {
        Timber.v(msg)
    }

    fun debug(tag: String, msg: String) {
        Timber.tag(tag).d(msg)
    }

    fun error(tag: String, msg: String, throwable: Throwable) {
        Timber.tag(tag).e(throwable, msg)
    }


    fun infoDefaultTag(msg: String) {
        Timber.i(msg)
    }

    fun info(tag: String, msg: String) {

        Timber.tag(tag).i(msg)
    }

    fun warnDefaultTag(msg: String) {
        Timber.w(msg)
    }

    fun warn(tag: String, msg: String) {
        Timber.tag(tag).w(msg)
    }
}
