package app.sdk

import android.app.Application

/** Holds the application for the third-party SDKs that are set up at start. */
class SdkHelper private constructor(val application: Application) {
    companion object {
        fun create(application: Application): SdkHelper = SdkHelper(application)
    }
}
