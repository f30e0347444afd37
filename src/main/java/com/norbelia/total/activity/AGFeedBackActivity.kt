/*
 * Drives a feedback form where the user types up to 1000 characters, may add a typed contact, and
 * attaches up to five images or videos. Each attachment uploads as soon as the gallery returns it.
 * Uploaded files live in two parallel lists: feedbackFiles holds the server keys and scanEntities
 * holds the gallery items, and their shared index maps to preview slots 1–5. currentSlot holds the
 * 1-based slot that the next successful upload will fill, and any delete waits for the server
 * before both lists are shifted and the previews redrawn. Leaving with unsaved input shows a
 * dialog, and confirming it deletes every uploaded file before the exit action runs. Submitting
 * runs after a successful login, validates the input again, and sends app and device details with
 * the file list through the feedback view model.
 */
package com.norbelia.total.activity

import android.Manifest
import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import app.core.ArrayRes
import app.core.ColorRes
import app.core.IdResources
import app.core.ImageOptions
import app.core.MenuRes
import app.core.StringRes
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.FeedbackFilesType
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.databinding.ActivityAgFeedbackBinding
import com.norbelia.total.image.compat.Gallery
import com.norbelia.total.image.compat.extensions.callbacks.GalleryResultCallback
import com.norbelia.total.image.gallery.entity.ScanEntity
import com.norbelia.total.image.material.activity.MaterialGalleryActivity
import com.norbelia.total.image.sample.callbacks.SimpleGalleryListener
import com.norbelia.total.image.utils.GalleryUtils
import com.norbelia.total.utils.AppInfoHelper
import com.norbelia.total.utils.BottomDialogUtils
import com.norbelia.total.utils.DeviceInfo
import com.norbelia.total.utils.IntentNavigator
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.LoginFlowBuilder
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.utils.UploadPathBuilder
import com.norbelia.total.utils.ValidationUtils
import com.norbelia.total.viewmodel.AGFeedBackViewModel
import com.norbelia.total.viewmodel.AGFileViewModel
import com.bumptech.glide.Glide
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.MessageDialog
import dialog.FeedbackDialogs
import permission.PermissionRationale
import toast.ToastUtil
import java.io.File

class AGFeedBackActivity : BaseFeedBackActivity() {

    /**
     * Set from the isRequireImage extra. When true, at least one uploaded file is needed to enable
     * and send the form, and the required marker is shown.
     */
    private var requireImage = false

    private lateinit var binding: ActivityAgFeedbackBinding

    val feedBackViewModel : AGFeedBackViewModel by viewModels()

    val fileViewModel : AGFileViewModel by viewModels()

    /**
     * Contact type picked in the spinner. It prefixes the sent contact and chooses which validator
     * checks it, and it stays empty until the spinner reports a selection.
     */
    var selectedCategory: String = ""
    /**
     * Matches the five preview slots. The gallery is asked for at most this number minus the files
     * already held.
     */
    private val maxFileCount = 5
    /**
     * 1-based slot that showPreview fills on the next successful upload. onUploadSuccess advances
     * it, and deleteFileAtPosition resets it to the slot freed at the end.
     */
    private var currentSlot = 1

    private val TAG = "AGFeedBackActivity"

    private var title: String = ""
    private var content: String = ""
    private var description: String = ""

    private var feedbackCategory: String = ""

    private var contentHint: String = ""

    /**
     * True when no non-empty title extra was given. It is passed to every exit dialog.
     */
    private var titleIsDefault = true

    /**
     * Gallery items of uploaded files, kept in the same order as feedbackFiles so that index i in
     * either list belongs to preview slot i+1. Both lists are appended together on upload success
     * and shifted together on delete.
     */
    private val scanEntities = java.util.ArrayList<ScanEntity>()

    /**
     * Uploaded files as sent with the feedback. Each entry's qiniuKey is the server path used for
     * deletion, and the list size drives the unsaved-input, required-image and slot-occupied
     * checks.
     */
    private val feedbackFiles = java.util.ArrayList<FeedbackFilesType>()

    private val maxContentLength = 1000

    /**
     * Upload keys mapped to a progress value. uploadAll clears it for each batch, and each file
     * starts at 0.
     */
    private val progressMap = java.util.HashMap<String, Int>()

    private val uploadedPaths = java.util.ArrayList<String>() // 记录已上传文件的 key


   

    /**
     * Pushes the values filled by readIntentExtras into the views, so it must run after that
     * method. The contact section shows only when the title equals the default feedback title, and
     * a prefilled content replaces the editor text only when non-empty.
     */
    private fun updateViews() {
        ToolbarUtils.setupToolbar( this, title, binding.agToolbar)
        binding.llContact.visibility = if (title == getResources().getString(StringRes.feedback_title)) View.VISIBLE else View.GONE

        if (!TextUtils.isEmpty(content)) {
            binding.etContent.setText(content)
        }
        binding.etContent.hint = contentHint
        binding.tvDesc.text = description
        binding.tvRequired.visibility = if (requireImage) View.VISIBLE else View.GONE

    }

    /**
     * Asks the server to delete one uploaded file and, on success, removes it locally. onDelFinish
     * runs only when that removal leaves no gallery items, so single deletes pass an empty block.
     * On failure both lists stay as they are and the error is toasted.
     */
    private fun deleteUploadedFile(
        currentSlot: Int,
        qiniuKey: String,
        onDelFinish: () -> Unit
    ){

        showLoading(StringRes.deleting)
        fileViewModel.deleteFile(qiniuKey,{
            // The file's slot is looked up now: earlier deletes may have moved it since the request.
            val slot = feedbackFiles.indexOfFirst { it.qiniuKey == qiniuKey } + 1
            if (slot > 0) deleteFileAtPosition(slot)
            dismissLoading()
            if (scanEntities.isEmpty()) {
                onDelFinish()
            }
        },{
            dismissLoading()
            ToastUtil.show(it)
        })

    }

    /**
     * Exposes the content limit of 1000 characters.
     */
    fun getMaxContentLength(): Int {
        return maxContentLength
    }

    /**
     * The binding is inflated first because every later step touches it. readIntentExtras must
     * precede updateViews, which reads the fields it fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAgFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        readIntentExtras()
        updateViews()
        setupListeners()

        registerBackHandler()
    }

    override fun getEdgeToEdgeFlexView(): View {
     return binding.flexContainer
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuRes.feedback_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The menu item goes through the same unsaved-input check as Back, but on confirmation it
        // opens the feedback list instead of finishing.
        if (item.itemId == IdResources.feedback_menu_item) {
            checkUnsavedChanges { onDiscardConfirmed() }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 退出：未输入/未选文件直接退出；否则弹窗拦截。
     */
    private fun registerBackHandler() {
        // The callback is enabled from the start, so every Back press goes through
        // checkUnsavedChanges instead of the default finish.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    checkUnsavedChanges { finish() }
                }
            }
        )
    }

    /**
     * Runs action at once only when the trimmed text is empty and no file is uploaded; otherwise
     * an exit dialog appears. The dialog's third argument is true only when files exist without
     * text. Every confirmation deletes all uploaded files first, so action runs only after those
     * server deletes succeed.
     */
    private fun checkUnsavedChanges(action: () -> Unit) {
        val text = binding.etContent.text?.trim().toString()
        if (text.isEmpty() && feedbackFiles.size == 0) {
            action()
            return
        }
        if (text.isEmpty() && feedbackFiles.size > 0) {
            FeedbackDialogs.showExitDialog(
                this,
                titleIsDefault,
                true
            ) { runAfterUploads(action) }
            return
        }
        if (text.isNotEmpty() && feedbackFiles.size == 0) {
            FeedbackDialogs.showExitDialog(
                this,
                titleIsDefault,
                false
            ) { runAfterText(action) }
            return
        }
        FeedbackDialogs.showExitDialog(
            this,
            titleIsDefault,
            false
        ) { runAfterTextAndUploads(action) }
    }

    /**
     * The three runAfter helpers all delete every uploaded file and then run action; they differ
     * only in which dialog case calls them.
     */
    private fun runAfterUploads(action: () -> Unit) {
        deleteAllFilesThen { action() }
    }

    private fun runAfterText(action: () -> Unit) {
        deleteAllFilesThen { action() }
    }

    private fun runAfterTextAndUploads(action: () -> Unit) {
        deleteAllFilesThen { action() }
    }

    private fun onDiscardConfirmed() {
        IntentNavigator.openFeedbackList(this)
    }

    /**
     * With no files, action runs immediately. Otherwise each delete callback re-finds its file by
     * key, so completion order does not matter. If any delete fails, that file stays in the list
     * and action is never run.
     */
    fun deleteAllFilesThen(action: () -> Unit) {
        if (feedbackFiles.size == 0) {
            action()
            return
        }
        // Each file gets its own server delete request; action waits for the list to empty.
        for ((index, file) in feedbackFiles.withIndex()) {
            val slot = index + 1
            currentSlot = slot
            deleteUploadedFile(slot, file.qiniuKey){
                action()
            }
        }
    }

    private fun setupListeners() {
        setupCategorySpinner()

        // 内容长度监听
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}

            // Keeps the counter and submit button in step with the text. Text over the limit is
            // cut to its first maxContentLength characters, and setText then fires this method
            // again with a length of exactly 1000, which updates the counter. For example, pasting
            // up to 1005 characters toasts an overflow of 5.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                if (length <= maxContentLength) {
                    binding.tvCount.text = "$length/$maxContentLength"
                } else {
                    val str = binding.etContent.text.toString().substring(0, maxContentLength)
                    binding.etContent.setText(str)
                    binding.etContent.setSelection(binding.etContent.length())
                    val message = getString(StringRes.content_over_limit, length - maxContentLength)
                    ToastUtil.show(message)
                }

                // Reads the editor's length after any cut rather than s, so the button sees the
                // truncated text.
                updateSubmitButton(binding.etContent.length())
            }
        })

        // 删除按钮
        binding.ivDelete1.setOnClickListener { deleteFileAt(1) }
        binding.ivDelete2.setOnClickListener { deleteFileAt(2) }
        binding.ivDelete3.setOnClickListener { deleteFileAt(3) }
        binding.ivDelete4.setOnClickListener { deleteFileAt(4) }
        binding.ivDelete5.setOnClickListener { deleteFileAt(5) }

        // 点击预览图打开底部弹窗
        binding.ivAfb1.setOnClickListener { onAddFileClicked(1) }
        binding.ivAfb2.setOnClickListener { onAddFileClicked(2) }
        binding.ivAfb3.setOnClickListener { onAddFileClicked(3) }
        binding.ivAfb4.setOnClickListener { onAddFileClicked(4) }
        binding.ivAfb5.setOnClickListener { onAddFileClicked(5) }

        // 提交按钮
        binding.btnSubmit.setOnClickListener {
            // submitFeedback runs only after the login flow succeeds; a login failure does
            // nothing.
            LoginFlowBuilder.create(this)
                .setCallback(object : LoginCallback {
                    override fun onSuccess(userInfo: AGV2UserInfo) {
                        submitFeedback()
                    }

                    override fun onFailure(status: LoginFailedStatus) {

                    }
                })
                .start()
        }
    }

    /**
     * 内容长度在范围内且满足图片要求时才可提交
     */
    private fun updateSubmitButton(count: Int = binding.etContent.text.length) {
        // isValid is false only when an image is required and none is uploaded. count is the
        // untrimmed length, so whitespace-only text enables the button while submitFeedback later
        // rejects it as empty.
        val isValid = !(requireImage && feedbackFiles.size <= 0)
        if (count in 1..this.maxContentLength && isValid) {
            binding.btnSubmit.isEnabled = true
            val color: Int = getResources().getColor(ColorRes.submit_enabled)
            binding.btnSubmit.delegate.setBackgroundColor(color)
        } else {
            binding.btnSubmit.isEnabled = false
            val color: Int = getResources().getColor(ColorRes.submit_disabled)
            binding.btnSubmit.delegate.setBackgroundColor(color)
        }

    }

    /**
     * 点击预览图：已有文件时确认删除，否则显示选择菜单
     */
    private fun onAddFileClicked(slot: Int) {
        // A slot counts as filled when its number is within the file count. With two files, slots
        // 1–2 ask to delete and slots 3–5 open the media picker. A new file still lands in
        // currentSlot, not in the tapped slot.
        if (feedbackFiles.size>= slot){
            FeedbackDialogs.showDeleteDialog(this) { deleteFileAt(slot) }
        }else{
            BottomDialogUtils.showMediaDialog(this,
               {
                   pickVideo()
               },{
                    pickImage()
                }
            )
        }
    }

    private fun pickVideo() {
        requestMediaPermission(true)
    }

    private fun pickImage() {
        requestMediaPermission(false)
    }

    /**
     * 请求媒体权限 → 启动 Gallery
     */
    private fun requestMediaPermission(isVideo:Boolean) {
        // The gallery opens only if both the media permission for the chosen type and
        // MANAGE_EXTERNAL_STORAGE are granted.
        val permission =
            if (isVideo) Manifest.permission.READ_MEDIA_VIDEO
            else Manifest.permission.READ_MEDIA_IMAGES

        val titleRes =
            if (isVideo) StringRes.select_video else StringRes.select_image

        XXPermissions.with(this)
            .permission(
                listOf(
                    permission,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            )
            .interceptor(
                PermissionRationale(
                    getString(StringRes.feedback_title),
                    getString(StringRes.feedback_permission_message)
                )
            )
            .request { _, allGranted ->
                if (allGranted) {
                    // The gallery may return up to the remaining number of slots, for example 5 −
                    // 2 held = 3. Its result arrives in galleryLauncher.
                    Gallery.startGallery(
                        this,
                        GalleryUtils.createGalleryConfigs(
                            this,
                            isVideo,
                            maxFileCount-scanEntities.size,
                            false
                        ),
                        GalleryUtils.createMaterialGalleryConfig(
                            this,
                            titleRes
                        ),
                        MaterialGalleryActivity::class.java,
                        galleryLauncher
                    )
                } else {
                    ToastUtil.show(StringRes.permission_denied)
                    // On refusal, the settings page is opened for the media permission alone.
                    XXPermissions.startPermissionActivity(this, permission)
                }
            }
    }

    /**
     * Local removal waits for the server delete inside deleteUploadedFile. A slot beyond the file
     * count has no file, so nothing happens.
     */
    private fun deleteFileAt(slot: Int) {
        currentSlot = slot
        val file = feedbackFiles.getOrNull(slot - 1)
        file?.let {
            deleteUploadedFile(slot, it.qiniuKey){
            }
        }

    }

    /**
     * Each entity starts its own upload. Completions arrive separately, and each one appends to
     * the lists and advances currentSlot in arrival order.
     */
    private fun uploadAll(entities: List<ScanEntity>) {
        showLoading()
        progressMap.clear()
        entities.forEach { entity ->
            uploadEntity(entity)
        }
    }

    private fun uploadEntity(entity: ScanEntity) {
        // An entity whose file cannot be resolved is skipped without an upload.
        val file = GalleryUtils.getFileFromScanEntity(this,entity)?:return
        val key = buildServerKey(entity)
        showLoading(StringRes.uploading)
        progressMap[key] = 0
        uploadedPaths.add(key)
        // Success, failure and progress come back through the three callbacks, which own all
        // further state changes.
        fileViewModel.uploadFileByBig(
            this,
            this,
            file,
            key,
            { serverPath ->
                onUploadSuccess(entity, file, serverPath)
            },
            { onUploadFailed(it) },
            { onUploadProgress(it) })
    }

    /**
     * `serverPath` is the server path, stored as the file's qiniuKey and later used to delete it.
     */
    private fun onUploadSuccess(entity: ScanEntity, file: File, serverPath: String) {
        // The preview goes into currentSlot before it is advanced. For example, the first upload
        // fills slot 1 and leaves currentSlot at 2.
        dismissLoading()
        feedbackFiles.add(FeedbackFilesType(entity.isVideo, serverPath))
        scanEntities.add(entity)
        updateSubmitButton()
        showPreview(file)
        currentSlot++
    }

    private fun onUploadProgress(progress: Int) {
        // The loading text is the uploading label, a colon and the percent; a progress of 40 ends
        // in ":40%".
        showLoading(getString(StringRes.uploading) + ":" + progress + "%")
    }

    /**
     * A failed upload adds nothing to the lists, so its slot stays empty and currentSlot is
     * unchanged.
     */
    private fun onUploadFailed(error: String) {
        dismissLoading()
        LogUtils.debug(TAG, "onFailed: $error")
        val message = getString(StringRes.upload_failed) + ":" + error

        ToastUtil.show(message)
    }

    /**
     * Removes the 1-based position from both lists by shifting later entries left and dropping the
     * last one, then clears the freed final slot and redraws the rest. Example: with files A,B,C
     * and position 2, B's key is read, the list becomes A,C,C and then A,C. count is 3, so slot 3
     * is reset and currentSlot becomes 3.
     */
    fun deleteFileAtPosition(position: Int) {
        // 更新预览图与数据
        val len = feedbackFiles.size
        var count = 0
        // The deleted file's key, read before the shift below overwrites its entry.
        val delQiniuKey:String? = feedbackFiles.getOrNull(position - 1)?.qiniuKey

        // getOrNull stays in range here, so count ends equal to the list size before removal.
        for (i in 0 until len) {
            val item = feedbackFiles.getOrNull(i)
            if (item != null ) {
                 count++
            }
        }

        for (i in 0 until len) {
            if (i >= position - 1 ) {
                if (i != (feedbackFiles.size - 1)) {
                    feedbackFiles[i] = feedbackFiles[i + 1]
                    scanEntities[i] = scanEntities[i + 1]
                }
            }
        }
        // Drops the duplicate tail left by the shift, from both lists at the same index.
        feedbackFiles.removeAt(count - 1)
        scanEntities.removeAt(count - 1)
        updateSubmitButton()

        // 清理上传进度缓存及记录
        progressMap.remove(delQiniuKey)
        uploadedPaths.remove(delQiniuKey)

        // The old last slot is the one freed. Slots 1–4 also hide their next marker, and
        // currentSlot points at the freed slot as the next one to fill.
        when (count) {
            1 -> {
                Glide.with(this).load(ImageOptions.add_image).placeholder(ImageOptions.image_placeholder)
                    .error(ImageOptions.image_placeholder).into(binding.ivAfb1)
                binding.ivDelete1.visibility = View.GONE
                binding.afbNext1.visibility = View.INVISIBLE
                currentSlot = 1
            }

            2 -> {
                Glide.with(this).load(ImageOptions.add_image).placeholder(ImageOptions.image_placeholder)
                    .error(ImageOptions.image_placeholder).into(binding.ivAfb2)
                binding.ivDelete2.visibility = View.GONE
                binding.afbNext2.visibility = View.INVISIBLE
                currentSlot = 2
            }

            3 -> {
                Glide.with(this).load(ImageOptions.add_image).placeholder(ImageOptions.image_placeholder)
                    .error(ImageOptions.image_placeholder).into(binding.ivAfb3)
                binding.ivDelete3.visibility = View.GONE
                binding.afbNext3.visibility = View.INVISIBLE
                currentSlot = 3
            }
            4 -> {
                Glide.with(this).load(ImageOptions.add_image).placeholder(ImageOptions.image_placeholder)
                    .error(ImageOptions.image_placeholder).into(binding.ivAfb4)
                binding.ivDelete4.visibility = View.GONE
                binding.afbNext4.visibility = View.INVISIBLE
                currentSlot = 4
            }
            5-> {
                Glide.with(this).load(ImageOptions.add_image).placeholder(ImageOptions.image_placeholder)
                    .error(ImageOptions.image_placeholder).into(binding.ivAfb5)
                binding.ivDelete5.visibility = View.GONE
                currentSlot = 5
            }
        }
        // Remaining slots are reloaded from the gallery URIs in order, because each entry after
        // the deleted one has moved one slot left.
        for ( (index,entity) in scanEntities.withIndex()) {
            entity.let {
            Glide.with(this).load(it.uri).placeholder(ImageOptions.image_placeholder)
                .error(ImageOptions.image_placeholder)
                .into(getPreviewImageView(index))
            }
        }

    }

    /**
     * Maps a 0-based list index to its preview; any other index falls back to the first preview.
     */
    private fun getPreviewImageView(index: Int): ImageView {
        return when (index) {
            0 -> binding.ivAfb1
            1 -> binding.ivAfb2
            2 -> binding.ivAfb3
            3 -> binding.ivAfb4
            4 -> binding.ivAfb5
            else -> binding.ivAfb1
        }
    }

    /**
     * Shows the file and its delete icon in the slot named by currentSlot, plus the next marker
     * for slots 1–4. A value outside 1–5 changes nothing.
     */
    private fun showPreview(file: File) {
        when (currentSlot) {
            1 -> {
                binding.ivAfb1.visibility = View.VISIBLE
                binding.ivDelete1.visibility = View.VISIBLE
                binding.afbNext1.visibility = View.VISIBLE
                Glide.with(this).load(file).placeholder(ImageOptions.image_placeholder)
                    .error(ImageOptions.image_placeholder).into(binding.ivAfb1)
            }

            2 -> {
                binding.ivAfb2.visibility = View.VISIBLE
                binding.ivDelete2.visibility = View.VISIBLE
                binding.afbNext2.visibility = View.VISIBLE
                Glide.with(this).load(file).placeholder(ImageOptions.image_placeholder)
                    .error(ImageOptions.image_placeholder).into(binding.ivAfb2)
            }

            3 -> {
                binding.ivAfb3.visibility = View.VISIBLE
                binding.ivDelete3.visibility = View.VISIBLE
                binding.afbNext3.visibility = View.VISIBLE
                Glide.with(this).load(file).placeholder(ImageOptions.image_placeholder)
                    .error(ImageOptions.image_placeholder).into(binding.ivAfb3)
            }

            4 -> {
                binding.ivAfb4.visibility = View.VISIBLE
                binding.ivDelete4.visibility = View.VISIBLE
                binding.afbNext4.visibility = View.VISIBLE
                Glide.with(this).load(file).placeholder(ImageOptions.image_placeholder)
                    .error(ImageOptions.image_placeholder).into(binding.ivAfb4)
            }
            5 -> {
                binding.ivAfb5.visibility = View.VISIBLE
                binding.ivDelete5.visibility = View.VISIBLE
                Glide.with(this).load(file).placeholder(ImageOptions.image_placeholder)
                    .error(ImageOptions.image_placeholder).into(binding.ivAfb5)
            }
        }
    }

    /**
     * Builds the upload key from the text after the last dot in the absolute path, so
     * ".../img.jpg" gives "jpg", or from "unknow" when the path has no dot. Returns an empty
     * string when the entity has no file.
     */
    private fun buildServerKey(entity: ScanEntity): String {
        val file =GalleryUtils.getFileFromScanEntity(this,entity)
        if (file == null) {
            return ""
        }
        val filePath = file.absolutePath
        var ext =
            if (filePath.contains(".")) {
                val arr = filePath.split(".")
                arr[arr.size - 1]
            } else "unknow"
        return UploadPathBuilder.buildObjectKey(
            "image/feedback",
            ext,
            true
        )
    }

    /**
     * 隐藏加载并提示错误
     */
    private fun showErrorAndDismissNoFinish(err: String) {
        dismissLoading()
        ToastUtil.show(err)
    }

    /**
     * Checks run in order and stop at the first failure: trimmed length, empty text, required
     * image, then contact format. The contact is sent as selectedCategory, a hyphen and the
     * contact, so type T with contact 123 gives "T-123". It is sent empty when no contact is
     * typed.
     */
    fun submitFeedback() {

        val content = binding.etContent.text.toString().trim()
        val contact = binding.etContact.text.toString().trim()
        val contactWithCategory = if (TextUtils.isEmpty(contact)) "" else "$selectedCategory-$contact"
        // Trimmed content of more than maxContentLength characters is rejected here.
        if (content.length > maxContentLength) {
            ToastUtil.show(StringRes.content_too_long)
            return
        }
        if (content.isEmpty()) {
            ToastUtil.show(getString(StringRes.content_empty))
            return
        }
        if (requireImage && feedbackFiles.size == 0) {
            ToastUtil.show(getString(StringRes.image_required))
            return
        }
        // The validator is chosen by comparing the selected spinner text with the four contact
        // type strings. A category that matches none passes without a check.
        if (contact.isNotEmpty()) {
            val format = getString(StringRes.contact_format_error)
            when (selectedCategory) {
                getString(StringRes.contact_type_first) -> {
                    if (!ValidationUtils.isValidEmail(contact)) {
                        val s = String.format(
                            format, getString(
                                StringRes.contact_type_first
                            )
                        )
                        ToastUtil.show(s)
                        return
                    }
                }

                getString(StringRes.contact_type_second) -> {
                    if (!ValidationUtils.isValidPhone(contact)) {
                        val s = String.format(
                            format, getString(
                                StringRes.contact_type_second
                            )
                        )
                        ToastUtil.show(s)
                        return
                    }
                }

                getString(StringRes.contact_type_third) -> {
                    if (!ValidationUtils.isValidQq(contact)) {
                        val s = String.format(
                            format, getString(
                                StringRes.contact_type_third
                            )
                        )
                        ToastUtil.show(s)
                        return
                    }
                }

                getString(StringRes.contact_type_fourth) -> {
                    if (!ValidationUtils.isValidWeChat(contact)) {
                        val s = String.format(
                            format, getString(
                                StringRes.contact_type_fourth
                            )
                        )
                        ToastUtil.show(s)
                        return
                    }
                }
            }
        }

        // 采集设备信息
        val appInfo = AppInfoHelper.getAppName(
            this
        )
        val osVer = DeviceInfo.getOsVersion()
        val model = DeviceInfo.getModel(
            this
        )
        var appVer = ""
        try {
            // A missing package leaves appVer empty and only prints the stack trace.
            val pi = packageManager.getPackageInfo(packageName, 0)
            appVer = pi.versionName?.trim() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // The build type comes from the debuggable flag of the running app.
        val buildType = if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) "debug" else "release"

        showLoading()

        feedBackViewModel.feedBack(
                packageName, content, contactWithCategory,
                appInfo,
                osVer,
                appVer,
                model,
                buildType,
                feedbackCategory,
                feedbackFiles,
                {
                    dismissLoading()
                    // On success a non-cancelable dialog appears, and its OK button returns
                    // RESULT_OK to the caller and finishes. A failure only toasts and keeps the
                    // form open.
                    MessageDialog.show(
                        getString(StringRes.feedback_success_title),
                        getString(StringRes.feedback_success_message),
                        getString(android.R.string.ok)
                    )
                        .setOkButton { _, _ ->
                            setResult(Activity.RESULT_OK)
                            finish()
                            false
                        }
                        .setCancelable(false)
                }, { err ->
                    showErrorAndDismissNoFinish(err)
                }
            )

    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires. An empty selection starts no upload.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        GalleryResultCallback(SimpleGalleryListener(this) { entities ->
            LogUtils.debug(TAG, "onGalleryResources: " + entities.size)
            if (entities.isNotEmpty()){
                uploadAll(entities)
            }
        })
    )

    /**
     * Fills the spinner with the contact types from resources. A selection sets selectedCategory,
     * and losing the selection falls back to the first type.
     */
    private fun setupCategorySpinner() {

        val types: Array<String> = getResources().getStringArray(ArrayRes.feedback_contact_types)
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            types
        )
        binding.spinnerContactType.setAdapter(adapter)
        binding.spinnerContactType.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val selectedType: String = parent!!.getItemAtPosition(position).toString()
                selectedCategory = selectedType
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                selectedCategory = types[0]
            }
        })
    }

    /**
     * Reads the launch extras. A missing or empty string falls back to a resource default, or for
     * category to a fixed Chinese label. titleIsDefault compares the title after that fallback,
     * and content may stay empty.
     */
    private fun readIntentExtras() {
        val intent = getIntent()

        val defaultTitle = getResources().getString(StringRes.feedback_title)
        title = intent.getStringExtra("title")?.takeIf { it.isNotEmpty() }
            ?: defaultTitle

        description = intent.getStringExtra("desc")?.takeIf { it.isNotEmpty() }
            ?: getResources().getString(StringRes.feedback_desc)

        feedbackCategory = intent.getStringExtra("category")?.takeIf { it.isNotEmpty() }
            ?: "意见反馈"

        contentHint = intent.getStringExtra("contentHint")?.takeIf { it.isNotEmpty() }
            ?: getResources().getString(StringRes.feedback_content_hint)

        titleIsDefault = title == defaultTitle

        requireImage = intent.getBooleanExtra("isRequireImage", false)

        content = intent.getStringExtra("content") ?: ""
    }
}
