/*
 * Attaches a secondary exception to a primary one. It uses Throwable.addSuppressed when the
 * runtime level allows it and the inherited behaviour otherwise.
 */
package compat.throwable

abstract class SuppressingThrowableHandler : il.a_2() {

    private fun isAtLeastApi(apiLevel: Int): Boolean {
        val sdkInt = SdkIntHolder.sdkInt
        // A null level counts as new enough; that covers running off Android and a non-positive
        // SDK_INT.
        return sdkInt == null || sdkInt >= apiLevel
    }

    override fun a(cause: Throwable, exception: Throwable) {
        if (isAtLeastApi(19)) {
            cause.addSuppressed(exception)
        } else {
            super.a(cause, exception)
        }
    }

    private object SdkIntHolder {
        val sdkInt: Int?

        init {
            var sdkInt: Int? = null
            try {
                // The SDK level is read through reflection once, when the holder first loads, so
                // this code also loads where the Android classes are absent.
                val clazz = Class.forName("android.os.Build\$VERSION")
                val fieldValue = clazz.getField("SDK_INT").get(null)
                sdkInt = fieldValue as? Int
            } catch (e: Throwable) {
                // Not running on Android
            }

            this.sdkInt = sdkInt?.takeIf { it > 0 }
        }
    }
}
