/*
 * Displays the string from the "text" extra under a toolbar titled with the "sub_text" extra, or
 * an empty title when that extra is missing.
 */
package com.norbelia.total.activity

import android.os.Bundle
import android.view.View
import com.norbelia.total.activity.base.AGViewBindingActivity
import com.norbelia.total.databinding.ActivityShowTextBinding
import com.norbelia.total.utils.ToolbarUtils

class ShowTextActivity : AGViewBindingActivity<ActivityShowTextBinding>(ActivityShowTextBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = intent.getStringExtra("text")
        val subText = intent.getStringExtra("sub_text") ?: ""

        ToolbarUtils.setupToolbar(
            this,
            subText,
            binding.toolbarLayout.agToolbar
        )

        // A missing or empty extra leaves tvText with whatever the layout gives it.
        if (!text.isNullOrEmpty()) {
            binding.tvText.text = text
        }


    }

    /**
     * Hands contentLayout to the base class for its edge-to-edge handling.
     */
    override fun getEdgeToEdgeFlexView(): View {
        return binding.contentLayout
    }
}
