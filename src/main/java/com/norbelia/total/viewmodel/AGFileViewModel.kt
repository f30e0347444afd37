/*
 * Uploads a local file to the server and deletes uploaded files by key. uploadFileByBig sends a
 * multipart request with the object key as a plain-text part. The file is wrapped in
 * ProgressFileBody, which streams it into the request and reports each whole percent. Those
 * percentages are forwarded to the activity's UI thread.
 */
package com.norbelia.total.viewmodel

import android.app.Activity
import android.content.Context
import android.webkit.MimeTypeMap
import com.norbelia.total.interfacee.net.AGFileApi
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSink
import okio.source
import java.io.File
import javax.inject.Inject

/**
 * Uploads a file to the server under an object key and deletes it again.
 */
@HiltViewModel
class AGFileViewModel @Inject constructor(
    private val api: AGFileApi,
) : BaseNetViewModel() {

    /**
     * Sends the file's bytes as one multipart request. uploadSuccess gets the address the server
     * stored the file under; progressChange gets the percentage sent, on the main thread.
     */
    fun uploadFileByBig(
        context: Context,
        activity: Activity,
        uri: File,
        ossKey: String,
        uploadSuccess: (String) -> Unit,
        uploadFail: (String) -> Unit,
        progressChange: (Int) -> Unit,
    ) {
        // The MIME type is guessed from the file's extension. For an unknown extension this is
        // null, and the part is then sent without a content type.
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(uri.extension)
        val body = ProgressFileBody(uri, type?.toMediaTypeOrNull()) { percent ->
            activity.runOnUiThread { progressChange(percent) }
        }
        val part = MultipartBody.Part.createFormData("file", uri.name, body)
        launchNetRequest(
            { api.uploadFile(ossKey.toRequestBody("text/plain".toMediaTypeOrNull()), part) },
            { uploadSuccess(it.data) },
            { _, msg -> uploadFail(msg) }
        )
    }

    fun deleteFile(key: String, onSuccess: () -> Unit, onFail: (String) -> Unit) {
        launchNetRequest(
            { api.deleteFile(hashMapOf<String, Any>("key" to key)) },
            { onSuccess() },
            { _, msg -> onFail(msg) }
        )
    }

    /**
     * A file body that reports each whole percent it has written.
     */
    private class ProgressFileBody(
        private val file: File,
        private val type: MediaType?,
        private val onProgress: (Int) -> Unit,
    ) : RequestBody() {
        override fun contentType() = type

        override fun contentLength() = file.length()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            var sent = 0L
            var lastPercent = -1
            file.source().use { source ->
                while (true) {
                    // Reads at most 8192 bytes straight into the sink's buffer.
                    // emitCompleteSegments then pushes full segments onward, so memory stays
                    // bounded for large files.
                    val read = source.read(sink.buffer, 8192)
                    if (read == -1L) break
                    sent += read
                    sink.emitCompleteSegments()
                    // For example, 3000 of 12000 bytes sent gives 3000 * 100 / 12000 = 25. The
                    // code multiplies before dividing so small steps are not lost. A length of
                    // zero reports 100.
                    val percent = if (total > 0) (sent * 100 / total).toInt() else 100
                    // Only changed values are reported. Since the percentage only rises, at most
                    // 101 values reach the UI thread instead of one per chunk.
                    if (percent != lastPercent) {
                        lastPercent = percent
                        onProgress(percent)
                    }
                }
            }
        }
    }
}
