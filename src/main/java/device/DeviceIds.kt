package device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.UUID

/**
 * The device identifiers DeviceUtils chooses from; each is null or "" when the device does not
 * give it.
 */
object DeviceIds {

    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /** Needs READ_PHONE_STATE, and since Android 10 only system apps get it: "" otherwise. */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context): String = try {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.imei else manager.deviceId).orEmpty()
    } catch (e: Exception) {
        ""
    }

    /** The OAID comes from the makers' MSA service, which this app does not carry: none. */
    fun getOaid(context: Context): String? = null

    /** An id derived from the device's build properties, the same on every call. */
    fun getUdid(): String? {
        val properties = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER +
            Build.MODEL + Build.PRODUCT
        return UUID.nameUUIDFromBytes(properties.toByteArray()).toString()
    }
}
