/*
 * Saves a bitmap as a timestamped PNG after a media permission request. requestSaveWithPermission
 * asks through XXPermissions with a rationale interceptor. saveQrCode runs only when every
 * requested permission is granted; a denial does nothing visible here. On Android Q and later the
 * image goes through MediaStore into Pictures/QRCode. Older versions write into the app's own
 * external pictures folder and ask the media scanner to index the file.
 */
package com.norbelia.total.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import permission.PermissionRationale
import app.core.StringRes
import toast.ToastUtil

/**
 * Saves QR code bitmaps as PNG images.
 */
object QrCodeSaver {

    fun writePng(bitmap: Bitmap, outputStream: OutputStream) {
        // PNG is lossless, so the quality value 100 has no effect. The stream is closed here,
        // before the callers' use blocks end.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        outputStream.flush()
        outputStream.close()
    }

    fun requestSaveWithPermission(context: Context, bitmap: Bitmap) {
        XXPermissions.with(context)
            .permission(Permission.READ_MEDIA_IMAGES)
            .interceptor(
                PermissionRationale(
                    context.getString(StringRes.mediaPermissionHint),
                    context.getString(StringRes.mediaPermissionHint)
                )
            )
            .request { permissions, allGranted ->
                onPermissionResult(context, bitmap, permissions, allGranted)
            }
    }

    private fun onPermissionResult(
        context: Context,
        bitmap: Bitmap,
        permissions: MutableList<String>,
        allGranted: Boolean
    ) {
        // A partial grant makes allGranted false, so nothing is saved and no toast is shown.
        if (allGranted) {
            saveQrCode(context, bitmap)
        }
    }

    private fun saveQrCode(context: Context, bitmap: Bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                // The name comes from the current time in milliseconds, so saves made in different
                // milliseconds get distinct names.
                put(MediaStore.Images.Media.DISPLAY_NAME, "QRCode_${System.currentTimeMillis()}.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/QRCode")
            }
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            // If the uri or the stream is null, this branch ends without any toast. A failed write
            // removes the new, empty entry again and reports the failure.
            uri?.let {
                try {
                    context.contentResolver.openOutputStream(it)?.use { outputStream ->
                        writePng(bitmap, outputStream)
                        ToastUtil.show(StringRes.saveSuccess)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    context.contentResolver.delete(it, null, null)
                    ToastUtil.show(StringRes.saveFailed)
                }
            }
        } else {
            // Below Q the app's own external pictures directory needs no MediaStore entry; the
            // scan call afterwards lets gallery apps find the file.
            val imagesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val image = File(imagesDir, "QRCode_${System.currentTimeMillis()}.png")
            try {
                FileOutputStream(image).use { outputStream ->
                    writePng(bitmap, outputStream)
                }
                // Runs after use has closed the file, so the scanner reads the complete PNG.
                MediaScannerConnection.scanFile(context, arrayOf(image.toString()), null, null)
                ToastUtil.show(StringRes.saveSuccess)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.show(StringRes.saveFailed)
            }
        }
    }
}
