/*
 * Compose profile screen that fetches the user's info on creation and lets the user replace the
 * avatar with an image from the gallery. The gallery launcher is passed into AccountContent, and a
 * non-empty pick flows into uploadAvatar. uploadAvatar uploads the first picked file under an
 * avatar object key through AGFileViewModel. On success, the returned URL goes to
 * AGUserViewModel.changeAvatar. A loading indicator tracks progress and is dismissed on both
 * success and failure.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.norbelia.total.image.compat.extensions.callbacks.GalleryResultCallback
import com.norbelia.total.image.gallery.entity.ScanEntity
import com.norbelia.total.image.sample.callbacks.SimpleGalleryListener
import com.norbelia.total.image.utils.GalleryUtils
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.UploadPathBuilder
import com.norbelia.total.viewmodel.AGFileViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import account.AccountContent
import app.core.StringRes
import toast.ToastUtil

class AGPersonalInformationActivity : PersonalInformationHiltActivity() {
    val userViewModel by viewModels<AGUserViewModel>()
    val fileViewModel by viewModels<AGFileViewModel>()
    private val tag = "AGPersonalInformationAc"

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        GalleryResultCallback(
            listener = SimpleGalleryListener(context = this) { entities ->
                if (entities.isNotEmpty()) {
                    uploadAvatar(list = entities)
                }
            },
        ),
    )

    private fun uploadAvatar(list: List<ScanEntity>) {
        // Only the first selected image is used; if no file can be resolved from it, the method
        // returns without uploading or showing anything.
        val file = GalleryUtils.getFileFromScanEntity(
            this,
            scanEntity = list[0],
        ) ?: return
        // A file with no extension, such as "IMG_001", is uploaded with "jpg".
        val ext = file.extension.ifEmpty { "jpg" }

        val ossKey = UploadPathBuilder.buildObjectKey("image/avatar_user", ext, true)
        // The loading text is replaced on each progress update with the uploading string followed
        // by ":", the reported value and "%".
        showLoading(StringRes.uploading)
        fileViewModel.uploadFileByBig(
            context = this,
            activity = this,
            uri = file,
            ossKey = ossKey,
            uploadSuccess = { imageUrl ->
                dismissLoading()
                LogUtils.debug(tag, "new key $imageUrl")
                userViewModel.changeAvatar(imageUrl)
            },
            uploadFail = {
                dismissLoading()
                ToastUtil.show(getString(StringRes.upload_failed) + ":" + it)
            },
            progressChange = {
                showLoading(getString(StringRes.uploading) + ":" + it + "%")
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fetch starts before setContent, so the request is already running while
        // AccountContent is first composed.
        userViewModel.getUserInfo()

        setContent {
            AccountContent(
                userViewModel = userViewModel,
                galleryLauncher = galleryLauncher,
                context = this,
            )
        }
    }
}
