package app.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.LifecycleOwner

object LifecycleOwnerLocal {
    /**
     * Passed to staticCompositionLocalOf as the fallback below; it only throws and never returns an owner.
     */
    private fun missingLifecycleOwner(): LifecycleOwner {
        throw IllegalStateException("CompositionLocal LocalLifecycleOwner not present")
    }

    // Reuse the platform's CompositionLocal when it can be found and is not marked Deprecated.
    private val LocalLifecycleOwner = runCatching {
        // Any failure in these reflective steps, including a null class loader, is caught by
        // runCatching and leads to the staticCompositionLocalOf fallback.
        val loader = LifecycleOwner::class.java.classLoader!!
        val androidCls = loader.loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
        val getter = androidCls.getMethod("getLocalLifecycleOwner")
        val hasAnnotation = getter.annotations.any { it is Deprecated }
        if (hasAnnotation) null else getter.invoke(null) as? ProvidableCompositionLocal<LifecycleOwner>
    }.getOrNull() ?: staticCompositionLocalOf(::missingLifecycleOwner)

    val localLifecycleOwner: ProvidableCompositionLocal<LifecycleOwner>
        get() = LocalLifecycleOwner
}
