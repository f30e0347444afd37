/*
 * Splash screen in FullScreen mode that shows the app name and starts a logo animation. In the
 * same onCreate it loads the activity class named by the "main_activity_name" extra and leaves. If
 * privacy consent is not recorded, it opens PolicyAgreementActivity and passes the class name on
 * under the same key. Otherwise it starts the target activity directly, and it finishes itself on
 * both paths.
 */
package com.norbelia.total.activity.base

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import app.core.AppInitializer
import app.core.IdResources
import app.core.LayoutRes
import com.norbelia.total.activity.PolicyAgreementActivity
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.utils.AppInfoHelper

@SuppressLint("CustomSplashScreen")
class AGNewSplashActivity : NewSplashHiltActivity() {

    private val TAG = "AGSplashActivity"
    lateinit var mMainActivity: Class<*>

    /**
     * 初始化视图并执行动画
     */
    private fun initViewsAndAnimate() {
        val tvTitle: TextView = findViewById(IdResources.tv_app_name)
        val logo: ImageView = findViewById(IdResources.iv_logo)

        tvTitle.text = AppInfoHelper.getAppName(this)

        // 创建动画集合
        val animatorSet = AnimatorSet()
        // Over 1000 ms, decelerating, the logo goes from half to full opacity and from half to
        // full size on both axes.
        val alphaAnimator = ObjectAnimator.ofFloat(logo, "alpha", 0.5f, 1f)
        val scaleXAnimator = ObjectAnimator.ofFloat(logo, "scaleX", 0.5f, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(logo, "scaleY", 0.5f, 1f)

        // 定义动画持续时间和插值器
        animatorSet.duration = 1000
        animatorSet.interpolator = DecelerateInterpolator()

        // 同时播放动画
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
        animatorSet.start()
    }

    /**
     * 解析传递过来的 MainActivity 类名并直接跳转
     */
    private fun resolveMainActivity() {
        // 获取从 Intent 传递过来的主活动名称
        val mainActivityClassName = intent.getStringExtra("main_activity_name") ?: ""

        // 动态加载主活动类
        val mainActivityClass = Class.forName(mainActivityClassName)
        // A missing extra leaves an empty name that Class.forName cannot load, so the call above
        // throws uncaught. mMainActivity must be set before navigateNext reads it.
        mMainActivity = mainActivityClass
        navigateNext()

    }

    private fun navigateNext() {
        if (!AppInitializer.isPrivacyAgreed()) {
            Intent(this, PolicyAgreementActivity::class.java).apply {
                putExtra("main_activity_name", mMainActivity.name)
                startActivity(this)
            }
            // Calling finish() on both paths keeps the splash off the back stack.
            finish()
            return
        }

        startActivity(Intent(this, mMainActivity))
        finish()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.activity_new_splash)

        // 初始化视图并执行动画
        initViewsAndAnimate()
        // Resolve MainActivity from the intent and navigate immediately
        resolveMainActivity()
    }

    override fun getActionBarAndStatusBar(): ActionBarAndStatusBar {
        return ActionBarAndStatusBar.FullScreen
    }
}
