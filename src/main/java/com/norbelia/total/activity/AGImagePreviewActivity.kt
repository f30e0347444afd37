/*
 * Full-screen image preview built on view binding. The close button finishes the activity, and
 * Glide loads the "image_uri" extra into the image view, showing the default drawable while
 * loading and on error.
 */
package com.norbelia.total.activity

import android.os.Bundle
import com.norbelia.total.activity.base.AGViewBindingActivity
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.databinding.ActivityAgimagePreviewBinding
import com.norbelia.total.utils.LogUtils
import com.bumptech.glide.Glide
import resources.Drawables

class AGImagePreviewActivity : AGViewBindingActivity<ActivityAgimagePreviewBinding>(ActivityAgimagePreviewBinding::inflate) {

    private val logTag = "AGImagePreviewActivity"
    /**
     * Returned from getActionBarAndStatusBar; nothing in this class reassigns it.
     */
    private var statusBarMode = ActionBarAndStatusBar.FullScreen

    override fun getActionBarAndStatusBar(): ActionBarAndStatusBar
        = statusBarMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        binding.closeButton.setOnClickListener { finish() }
        // Without the extra, nothing is loaded. An OutOfMemoryError thrown while the load starts
        // is logged and not rethrown.
        intent.getStringExtra("image_uri")?.let {
            try {
                loadImage(it)
            } catch (e: OutOfMemoryError) {
                LogUtils.error(logTag, "内存溢出", e)
            }
        }
    }

    private fun loadImage(url: String) {
        Glide.with(this).load(url)
            .placeholder(Drawables.defaultImage)
            .error(Drawables.defaultImage)
            .into(binding.imageView)
    }
}
