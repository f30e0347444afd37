/*
 * Shows the points balance and a daily check-in button, both driven by a SignInfo. For a logged-in
 * user the screen loads that info at start. Otherwise the label and button keep their layout
 * defaults until the user taps check-in, which goes through LoginHelper.login before sign. Loading
 * and signing both end in showSignInfo, so it alone decides how the button looks.
 */
package com.norbelia.total.activity.integral

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.core.R
import com.norbelia.total.bean.SignInfo
import com.norbelia.total.databinding.ActivityIntegralBinding
import com.norbelia.total.utils.LoginHelper
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.utils.UserSession
import com.norbelia.total.viewmodel.AGIntegralViewModel
import toast.ToastUtil

/**
 * Earning points: the balance and the daily check-in. Checking in needs a login first.
 */
class IntegralActivity : IntegralActivityBase() {

    private val viewModel: AGIntegralViewModel by viewModels()
    private lateinit var binding: ActivityIntegralBinding

    override fun getEdgeToEdgeFlexView(): View? = binding.contentLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIntegralBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ToolbarUtils.setupToolbar(this, R.string.shop_integral_title, binding.includeToolbar.agToolbar)
        binding.tvSign.setOnClickListener { onSignClick() }
        // Without a login nothing is requested here, and the first SignInfo then comes from a
        // successful sign.
        if (UserSession.isLoggedIn) {
            loadSignInfo()
        }
    }

    private fun loadSignInfo() {
        showLoading()
        viewModel.getSignInfo(
            onSuccess = {
                dismissLoading()
                showSignInfo(it)
            },
            onError = {
                dismissLoading()
                ToastUtil.show(it)
            }
        )
    }

    /**
     * A failed login only shows a toast; sign runs only from the success callback.
     */
    private fun onSignClick() {
        LoginHelper.login(
            activity = this,
            onSuccess = { sign() },
            onFailure = { ToastUtil.show(R.string.login_failed) }
        )
    }

    private fun sign() {
        showLoading()
        // On error the sign info is loaded again, so the balance and button are redrawn from the
        // server's current answer rather than left as they were.
        viewModel.sign(
            onSuccess = {
                dismissLoading()
                showSignInfo(it)
                ToastUtil.show(getString(R.string.shop_sign_success, it.fraction))
            },
            onError = {
                dismissLoading()
                ToastUtil.show(it)
                loadSignInfo()
            }
        )
    }

    /** After today's check-in the button stays greyed out until tomorrow. */
    private fun showSignInfo(info: SignInfo) {
        binding.tvIntegral.text = info.total_fraction.toString()
        // Only signed == 1 counts as checked in. Any other value shows the button with today's
        // reward (fraction) and enables it.
        if (info.signed == 1) {
            binding.tvSign.text = getString(R.string.shop_signed)
            binding.tvSign.setBackgroundResource(R.drawable.sign_button_background_d)
            binding.tvSign.setTextColor(resources.getColor(R.color.secondary_text))
            binding.tvSign.isEnabled = false
        } else {
            binding.tvSign.text = getString(R.string.shop_sign_format, info.fraction)
            binding.tvSign.setBackgroundResource(R.drawable.sign_button_background)
            binding.tvSign.setTextColor(resources.getColor(R.color.theme_bg))
            binding.tvSign.isEnabled = true
        }
    }
}
