/*
 * Hashes a string with MD5 and writes the 16-byte digest as a 32-character lowercase hex string.
 * Returns an empty string if the MD5 algorithm is unavailable.
 */
package com.norbelia.total.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * @Desc   : 加密工具类
 */
abstract class Md5Utils {

    companion object {

        /**
         * MD5加密，返回小写十六进制字符串
         *
         * @param password 密码
         */
        fun md5(password: String): String {
            return try {
                val messageDigest = MessageDigest.getInstance("MD5")
                val bytes = messageDigest.digest(password.toByteArray())
                val stringBuffer = StringBuffer()
                for (b in bytes) {
                    // Masking with 255 turns signed bytes into 0..255. Byte -1 becomes "ff", and
                    // byte 10 becomes "a", which the next check pads to "0a".
                    val hexString = Integer.toHexString(b.toInt() and 255)
                    if (hexString.length < 2) {
                        stringBuffer.append(0)
                    }
                    stringBuffer.append(hexString)
                }
                stringBuffer.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                ""
            }
        }
    }
}
