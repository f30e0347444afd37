/*
 * Shows the privacy consent screen with two clickable agreement links, then either records consent
 * and hands off to app startup or closes. onCreate inflates the binding, builds the policy text
 * and registers a network callback; onDestroy unregisters that same callback. While the screen is
 * open, the callback initializes network parameters once a network becomes available and none are
 * stored yet.
 */
package com.norbelia.total.activity

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.core.AppInitializer
import app.core.ColorRes
import app.core.StringRes
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.databinding.ActivityPolicyAgreementBinding
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.utils.AgreementUtils
import com.norbelia.total.utils.AppInfoHelper
import com.norbelia.total.utils.EdgeToEdgeHelper
import com.norbelia.total.utils.NetParamsStore
import com.tencent.mmkv.MMKV

/**
 * 隐私协议弹框页
 */
class PolicyAgreementActivity : AGBaseActivity() {

    /**
     * Resolved in initPolicyText from the "main_activity_name" extra and passed to
     * startSplashActivity after the user agrees, so the extra must hold a fully qualified class
     * name.
     */
    private lateinit var mMainActivity : Class<*>

    private lateinit var binding: ActivityPolicyAgreementBinding

    private fun initPolicyText() {
        mMainActivity =
            Class.forName(intent.getStringExtra("main_activity_name") ?: "")
        binding.tvAppName.text = AppInfoHelper.getAppName(this)

        // The text is assembled as start, 《privacy policy》, middle, 《user agreement》, end, and
        // each link span covers its whole bracketed title, brackets included.
        val builder = SpannableStringBuilder(resources.getString(StringRes.policy_text_start))
        val tempPrivacy = "《${resources.getString(StringRes.privacy_policy)}》"
        val sPrivacy = SpannableString(tempPrivacy)
        sPrivacy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementUtils.openPrivacyPolicy(
                    this@PolicyAgreementActivity,
                    true
                )
            }

            // Clears the underline so the links stand out only by the color span set below.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 0, sPrivacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The link color is set by a separate span over the same range as the click span.
        sPrivacy.setSpan(
            ForegroundColorSpan(Color.parseColor("#4A86E8")),
            0, sPrivacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(sPrivacy)
        builder.append(resources.getString(StringRes.policy_text_middle))
        val tempUser = "《${resources.getString(StringRes.user_agreement)}》"
        val sUser = SpannableString(tempUser)
        sUser.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementUtils.openUserAgreement(this@PolicyAgreementActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 0, sUser.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sUser.setSpan(
            ForegroundColorSpan(Color.parseColor("#4A86E8")),
            0, sUser.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(sUser)
        builder.append(resources.getString(StringRes.policy_text_end))

        // Without LinkMovementMethod the TextView does not dispatch clicks to the ClickableSpans,
        // and the links would do nothing.
        binding.tvPolicy.movementMethod = LinkMovementMethod.getInstance()
        binding.tvPolicy.text = builder

        // Sets the background drawn behind a link while it is pressed.
        binding.tvPolicy.highlightColor = ContextCompat.getColor(
            applicationContext, ColorRes.policy_highlight
        )

        binding.btnAgree.setOnClickListener { view -> onAgreeClicked(this, view) }

        binding.btnDisagree.setOnClickListener { view -> onDisagreeClicked(this, view) }
    }

    /**
     * 同意后
     * 标记同意状态
     * 初始化并启动主页面
     */
    private fun onAgreeClicked(activity: PolicyAgreementActivity, v: View?) {
        // 记录用户已同意隐私协议
        MMKV
            .defaultMMKV()
            .encode("agree_privacy", true)


        // Order matters: consent is written first, then UI initialization runs, then the splash
        // screen starts with the class resolved in initPolicyText.
        val application : Application = activity.application

        AppInitializer.initUi(application)

        AppInitializer.startSplashActivity(activity ,activity.mMainActivity)
    }

    /**
     * Nothing is written here, so the consent flag is not set by this path.
     */
    private fun onDisagreeClicked(activity: PolicyAgreementActivity, v: View?) {
        activity.finish()
    }

    /**
     * A single instance is kept so that onDestroy unregisters exactly the object that onCreate
     * registered.
     */
    private val networkCallback = NetworkCallbackImpl();

    /**
     * A nested rather than inner class, so the callback holds no reference to the activity.
     */
    private class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // The null check stops repeated onAvailable calls, such as for Wi-Fi and then
            // cellular, from initializing the parameters again once they are stored.
            if (NetParamsStore.getNetParams() == null) {
                JustOneNet.initNetWorkParams()
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
        }
    }

    private fun registerNetworkCallback() {
        // With two transport types added, the request matches a network that has either cellular
        // or Wi-Fi transport.
        val builder = NetworkRequest.Builder()
        builder.addTransportType(
            NetworkCapabilities.TRANSPORT_CELLULAR
        )
        builder.addTransportType(
            NetworkCapabilities.TRANSPORT_WIFI
        )
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // network callback to observe network events
        connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.applyEdgeToEdge(this)

        binding = ActivityPolicyAgreementBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        initPolicyText()
        registerNetworkCallback()
    }

    override fun onDestroy() {
        super.onDestroy()
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
