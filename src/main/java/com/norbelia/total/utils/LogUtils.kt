package com.norbelia.total.utils

import cn.a_2

/**
 * Each tagged method calls o(tag) on a_2.a and then logs through it; each DefaultTag method logs
 * through a_2.a directly.
 */
object LogUtils {
    fun verbose(tag: String, msg: String) {
        a_2.a.o(tag).a(msg)
    }

    fun verboseDefaultTag(msg: String) {
        a_2.a.b(msg)
    }

    fun debug(tag: String, msg: String) {
        a_2.a.o(tag).b(msg)
    }

    fun error(tag: String, msg: String, throwable: Throwable) {
        a_2.a.o(tag).c(throwable, msg)
    }


    fun infoDefaultTag(msg: String) {
        a_2.a.h(msg)
    }

    fun info(tag: String, msg: String) {

        a_2.a.o(tag).h(msg)
    }

    fun warnDefaultTag(msg: String) {
        a_2.a.m(msg)
    }

    fun warn(tag: String, msg: String) {
        a_2.a.o(tag).m(msg)
    }
}
