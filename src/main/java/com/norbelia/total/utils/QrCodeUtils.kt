/*
 * Renders text as a black-and-white QR code Bitmap with ZXing. It converts the requested dp size
 * to pixels and copies the bit matrix into the bitmap pixel by pixel.
 */
package com.norbelia.total.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 二维码工具类，用于生成二维码图片
 */
object QrCodeUtils {

    /**
     * 生成二维码
     * 
     * @param text 二维码内容
     * @param width 二维码宽度，单位为dp
     * @param height 二维码高度，单位为dp
     * @return 生成的二维码Bitmap，生成失败返回null
     */
    fun createQrCode(text: String, width: Int = 200, height: Int = 200): Bitmap? {
        // Sizes go through ScreenUtils.dpToPx. At density 3 the default 200 becomes 600 pixels (3
        // × 200 + 0.5, truncated).
        val widthPix = ScreenUtils.dpToPx(width)
        val heightPix = ScreenUtils.dpToPx(height)

        val writer = QRCodeWriter()

        return try {
            val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, widthPix, heightPix)
            // RGB_565 has no alpha channel, so every pixel is opaque.
            val bmp = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.RGB_565)
            
            for (x in 0 until widthPix) {
                for (y in 0 until heightPix) {
                    bmp.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            bmp
        } catch (e: WriterException) {
            // Only WriterException is turned into a null result. Other exceptions propagate to the
            // caller.
            e.printStackTrace()
            null
        }
    }
}
