package app.compose

import androidx.lifecycle.LifecycleOwner
import bl.a_2
import u1.e2_2
import u1.x_2

object LifecycleOwnerLocal {
    /**
     * Passed to x_2.f as the fallback below; it only throws and never returns an owner.
     */
    private fun missingLifecycleOwner(): LifecycleOwner {
        throw IllegalStateException("CompositionLocal LocalLifecycleOwner not present")
    }

    // Reuse the platform's CompositionLocal when it can be found and is not marked with a_2.
    private val LocalLifecycleOwner = runCatching {
        // Any failure in these reflective steps, including a null class loader, is caught by
        // runCatching and leads to the x_2.f fallback.
        val loader = LifecycleOwner::class.java.classLoader!!
        val androidCls = loader.loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
        val getter = androidCls.getMethod("getLocalLifecycleOwner")
        val hasAnnotation = getter.annotations.any { it is a_2 }
        if (hasAnnotation) null else getter.invoke(null) as? e2_2
    }.getOrNull() ?: x_2.f(::missingLifecycleOwner)

    val localLifecycleOwner: e2_2
        get() = LocalLifecycleOwner
}
