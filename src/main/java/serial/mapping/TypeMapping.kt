/*
 * Maps receiver types to shared instances of im.a_2 through overloaded extension functions and
 * plain getters. Each function body only returns an existing static field of an mm class, so
 * nothing is created and no state is kept. Callers pick an instance by the static type of the
 * receiver, whose value is never read.
 */
package serial.mapping

import kotlin.jvm.internal.o0_2
import kotlin.jvm.internal.q0_2
import kotlin.jvm.internal.v_2
import mm.b0_2
import mm.b1_2
import mm.d1_2
import mm.e0_2
import mm.e_2
import mm.f1_2
import mm.g1_2
import mm.g_2
import mm.h1_2
import mm.j_2
import mm.m_2
import mm.n_2
import mm.s
import mm.t_2
import mm.w0_2
import mm.x0_2
import mm.y_2
import mm.z0_2
import xl.b_2

fun kotlin.jvm.internal.d_2.toSerializer(): im.a_2 {
    return e_2.a
}

fun kotlin.jvm.internal.e_2.toSerializer(): im.a_2 {
    return g_2.a
}

fun kotlin.jvm.internal.g_2.toSerializer(): im.a_2 {
    return j_2.a
}

fun kotlin.jvm.internal.l_2.toSerializer(): im.a_2 {
    return m_2.a
}

fun kotlin.jvm.internal.m_2.toSerializer(): im.a_2 {
    return t_2.a
}

fun o0_2.toSerializer(): im.a_2 {
    return w0_2.a
}

fun kotlin.jvm.internal.s.toSerializer(): im.a_2 {
    return y_2.a
}

fun v_2.toSerializer(): im.a_2 {
    return b0_2.a
}

/**
 * Functions without a receiver read field c of their class instead of field a, and callers choose
 * them by name alone.
 */
fun toDescriptorSerializer(): im.a_2 {
    return mm.d_2.c
}

fun toListSerializer(): im.a_2 {
    return mm.f_2.c
}

fun toMapSerializer(): im.a_2 {
    return mm.i_2.c
}

fun toSetSerializer(): im.a_2 {
    return mm.l_2.c
}

fun toStringSerializer(): im.a_2 {
    return s.c
}

fun toBooleanSerializer(): im.a_2 {
    return mm.x_2.c
}

fun toByteSerializer(): im.a_2 {
    return mm.a0_2.c
}

fun toCharSerializer(): im.a_2 {
    return e0_2.a
}

fun toDoubleSerializer(): im.a_2 {
    return mm.v0_2.c
}

fun toFloatSerializer(): im.a_2 {
    return mm.y0_2.c
}

fun toIntSerializer(): im.a_2 {
    return mm.a1_2.c
}

fun toLongSerializer(): im.a_2 {
    return mm.c1_2.c
}

fun toShortSerializer(): im.a_2 {
    return mm.e1_2.c
}

fun q0_2.toSerializer(): im.a_2 {
    return x0_2.a
}

/**
 * A receiver can be a nested type, as here, and it selects its overload the same way.
 */
fun wl.a_2.a_3.toSerializer(): im.a_2 {
    return n_2.a
}

fun b_2.a_2.toSerializer(): im.a_2 {
    return h1_2.a
}

fun bl.y_2.a_2.toSerializer(): im.a_2 {
    return z0_2.a
}

fun bl.a0_2.a_2.toSerializer(): im.a_2 {
    return b1_2.a
}

fun bl.c0_2.a_2.toSerializer(): im.a_2 {
    return d1_2.a
}

fun bl.f0_2.a_2.toSerializer(): im.a_2 {
    return f1_2.a
}

/**
 * The Unit receiver reads field b, the only such case here.
 */
fun Unit.toSerializer(): im.a_2 {
    return g1_2.b
}
