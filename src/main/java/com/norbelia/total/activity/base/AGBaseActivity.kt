/*
 * Common base for the app's activities. Before super.onCreate it picks a theme and an edge-to-edge
 * setup from the mode that getActionBarAndStatusBar returns, then shows or hides the system bars.
 * It also registers with the default EventBus, so a language change recreates the activity.
 * Subclasses choose their behaviour by overriding getActionBarAndStatusBar and
 * getEdgeToEdgeFlexView. One loading dialog is held in mLoadingDialog and shared by the
 * showLoading, isShowing and dismissLoading methods.
 */
package com.norbelia.total.activity.base

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowInsets
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.core.IdResources
import app.core.StyleRes
import app.support.Analytics
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.bean.EventbusParam
import com.norbelia.total.view.loading.LoadingDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * AGBaseActivity 是一个 Activity 的基类，用于管理和展示加载对话框及处理导航栏和状态栏的外观。
 *
 * 此基类处理诸如显示和隐藏加载状态、配置主题以及根据需要应用导航栏和状态栏模式等常见任务。
 *
 */
@Suppress("DEPRECATION")
abstract class AGBaseActivity : AppCompatActivity() {

    private val TAG = "AGBaseActivity"

    /**
     * 控制状态栏和导航栏的外观。初始化为无操作栏和状态栏。
     */
    private val actionBarAndStatusBar: ActionBarAndStatusBar = ActionBarAndStatusBar.NoActionBar

    /**
     * 加载对话框的实例，显示和隐藏加载对话框时使用。
     */
    private var mLoadingDialog: LoadingDialog? = null

    /**
     * 边缘到边缘布局视图。如果为非 null，则将填充应用于此视图，
     * 以避免内容被状态栏和导航栏遮挡。
     */
    private val edgeToEdgeFlexView: View? = null

    /**
     * 为根视图应用填充，以考虑系统栏插入。
     * 确保内容不会被状态栏或导航栏覆盖。
     *
     * @param rootView 要应用填充的根视图。
     */
    protected fun applyInsetsToRoot(rootView: View) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView){ view, insets->
            applyInsetsPadding(view, insets)
        }
    }

    /**
     * 解除加载对话框（如果正在显示）。
     */
    open fun dismissLoading() {
        // The reference is cleared only when the dialog is actually dismissed here. A finishing
        // activity dismisses it too, so that its window does not outlive the activity.
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.dismiss()
            mLoadingDialog = null
        }
    }

    /**
     * 返回当前栏模式配置。
     *
     * @return 活动栏和状态栏的当前模式。
     */
    open fun getActionBarAndStatusBar(): ActionBarAndStatusBar {
        // The backing field is a fixed NoActionBar, so any other mode comes only from an override.
        // The base calls this during onCreate before the subclass's onCreate body runs, so an
        // override must not depend on state set there.
        return actionBarAndStatusBar
    }

    /**
     * 获取具有边缘到边缘布局的视图（如果已定义）。
     *
     * @return 如果存在，则返回边缘到边缘视图，否则返回 null。
     */
    protected open fun getEdgeToEdgeFlexView(): View? {
        // The backing field is always null, so onResume pads a view only in subclasses that
        // override this and return a view that exists by the time onResume runs.
        return edgeToEdgeFlexView
    }

    /**
     * 检查加载对话框当前是否正在显示。
     *
     * @return 如果加载对话框可见，则为 true，否则为 false。
     */
    open fun isShowing(): Boolean {
        return mLoadingDialog != null && mLoadingDialog!!.isShowing
    }

    /**
     * 在创建活动时调用。用于初始化活动和配置主题。
     *
     * @param savedInstanceState 包含活动先前状态的 Bundle。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme runs before super.onCreate so the window and any inflated views pick up the
        // chosen theme; in FullScreen mode this step also changes window flags.
        applyThemeForBar(getActionBarAndStatusBar())
        super.onCreate(savedInstanceState)
        applyStatusBarMode()
        // Every subclass inherits the @Subscribe handler below, so registration always finds one.
        // This call is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * 在活动销毁时调用。通过解除加载对话框并从事件总线注销来执行清理工作。
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 处理语言更改事件。重新创建活动以应用新的语言设置。
     *
     * @param msg 来自 EventBus 的语言更改事件。
     */
    @Subscribe
    fun onLanguageChanged(msg: EventbusParam.LanguageChanged) {
        // recreate() destroys this instance, which unregisters in onDestroy, and builds a new one
        // that registers again and reloads its layouts and strings.
        recreate()
    }

    /**
     * 在活动暂停时调用。通过暂停跟踪事件执行清理工作。
     */
    override fun onPause() {
        super.onPause()
        Analytics.trackPause(this)
    }

    /**
     * 在活动恢复时调用。根据配置应用任何屏幕外观设置（如边缘到边缘布局）。
     */
    override fun onResume() {
        super.onResume()

        // A subclass that returns a content view and keeps the default NoActionBar gets inset
        // padding. A FullScreen subclass ignores its view and has its bars hidden again on each
        // resume. A non-FullScreen subclass with no view gets neither.
        if (getEdgeToEdgeFlexView() != null && getActionBarAndStatusBar() != ActionBarAndStatusBar.FullScreen) {
            // 边缘到边缘模式，避免内容被状态栏和导航栏遮挡
            applyInsetsToRoot(getEdgeToEdgeFlexView()!!)
        } else if (getActionBarAndStatusBar() == ActionBarAndStatusBar.FullScreen) {
            // 全屏模式，隐藏系统栏
            hideSystemBars()
        }
        Analytics.trackResume(this)
    }

    /**
     * 显示加载对话框并没有文本。
     */
    open fun showLoading() {
        showLoading(null)
    }

    /**
     * 显示具有自定义文本的加载对话框。如果尚未显示，则会创建对话框。
     *
     * @param loadingText 在加载对话框中显示的自定义文本。
     */
    open fun showLoading(loadingText: String?) {
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.findViewById<TextView>(IdResources.tv_loading_text)?.also {
                // If the text is unchanged, the early return skips the relayout; TextUtils.equals
                // also treats two nulls as equal.
                if (TextUtils.equals(it.text, loadingText)) {
                    return
                }
                it.text = loadingText
                it.invalidate()
                it.requestLayout()
            }
            // Returns even when the text view is not found, so a dialog that is showing is never
            // replaced here.
            return
        }

        // Reached when no dialog exists or the stored one is no longer showing; any old reference
        // is simply overwritten.
        mLoadingDialog = LoadingDialog.Build(this@AGBaseActivity).loadingText(loadingText).build()
        mLoadingDialog?.show()
    }

    /**
     * 显示具有从字符串资源中检索到的自定义文本的加载对话框。
     */
    open fun showLoading(resId: Int) {
        showLoading(getString(resId))
    }

    /**
     * 根据活动栏和状态栏模式应用适当的屏幕外观设置。
     */
    private fun applyStatusBarMode() {
        when (getActionBarAndStatusBar()) {
            ActionBarAndStatusBar.NoActionBar, ActionBarAndStatusBar.WhiteActionBar,
            ActionBarAndStatusBar.ActionMainBar, ActionBarAndStatusBar.AppWhiteNoActionBar,
            ActionBarAndStatusBar.AGAppBar, ActionBarAndStatusBar.None -> showSystemBars()

            ActionBarAndStatusBar.FullScreen -> hideSystemBarsFullScreen()
        }
    }

    /**
     * 隐藏系统栏（状态栏和导航栏）以进行全屏显示。适用于沉浸式模式。
     */
    private fun hideSystemBarsFullScreen() {

        // Below Android 11 this method changes only the status bar icon appearance; on those
        // versions the legacy flags set in applyThemeForBar hide the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.insetsController
            controller?.hide(WindowInsets.Type.systemBars())
        }

        // false asks for light status bar icons, which suit a dark background behind the bar.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false

    }

    /**
     * 隐藏系统栏，并允许通过滑动临时显示。
     */
    private fun hideSystemBars() {
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * 显示状态栏，内容绘制到系统栏之下。
     */
    private fun showSystemBars() {
        // Content now draws behind the bars, so subclasses need inset padding, such as on the flex
        // view handled in onResume, to keep it clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 对于 Android 11 及以上版本，显示状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.insetsController
            controller?.show(WindowInsets.Type.statusBars()) // 只显示状态栏
        }

        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
    }

    /**
     * 根据所需的活动栏和状态栏配置设置活动的主题。
     *
     * @param actionBarAndStatusBar 用于主题化的栏模式。
     */
    private fun applyThemeForBar(actionBarAndStatusBar: ActionBarAndStatusBar) {
        // Every branch except None calls enableEdgeToEdge before setTheme; None leaves the
        // manifest theme and the window untouched.
        when (actionBarAndStatusBar) {
            ActionBarAndStatusBar.ActionMainBar -> {
                enableEdgeToEdge()
                setTheme(StyleRes.ag_base_theme)
            }

            ActionBarAndStatusBar.NoActionBar -> {
                enableEdgeToEdge()
                setTheme(StyleRes.ag_main_theme_no_action_bar)
            }

            ActionBarAndStatusBar.AppWhiteNoActionBar -> {
                enableEdgeToEdge()
                setTheme(StyleRes.ag_base_app_white_no_action_bar_theme)
            }

            ActionBarAndStatusBar.WhiteActionBar -> {
                enableEdgeToEdge()
                setTheme(StyleRes.ag_main_theme_white_action_bar)
            }

            ActionBarAndStatusBar.FullScreen -> {
                enableEdgeToEdge()
                setTheme(StyleRes.ag_main_full_screen_theme)

                // On Android 11 and later only decor-fits is turned off here, and
                // hideSystemBarsFullScreen hides the bars later. Older versions get the whole
                // immersive setup at once through system UI flags.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    window.setDecorFitsSystemWindows(false)
                }else{
                    setImmersiveMode()
                }
            }

            ActionBarAndStatusBar.AGAppBar -> {
                enableEdgeToEdge()
                setTheme(StyleRes.AGAppTheme)
            }

            ActionBarAndStatusBar.None -> {
            }
        }
    }

    private fun setImmersiveMode() {
        // 隐藏状态栏和导航栏
        val flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                // The LAYOUT_ flags lay content out as if the bars were absent, FULLSCREEN and
                // HIDE_NAVIGATION hide the bars, and IMMERSIVE_STICKY lets a swipe bring them back
                // only briefly.
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.decorView.systemUiVisibility = flags
    }

    companion object {
        /**
         * Left, top and right padding follow the system bars, and the bottom takes the larger of
         * the keyboard and bar heights. For example, with a 48 px navigation bar and an 800 px
         * keyboard open, the bottom padding is 800; with the keyboard closed it is 48.
         */
        private fun applyInsetsPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // 获取IME (键盘)的insets
            val keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // 获取系统栏insets
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // 左、上、右padding为系统栏尺寸，底部padding为系统栏高度和键盘高度的较大值
            view.setPadding(
                systemBarsInsets.left,  // 左侧适应系统栏
                systemBarsInsets.top,  // 顶部适应系统栏
                systemBarsInsets.right,  // 右侧适应系统栏
                keyboardInsets.bottom.coerceAtLeast(systemBarsInsets.bottom)  // 底部适应系统栏或键盘
            )
            // Returning CONSUMED stops the insets from reaching child views, so nested views do
            // not add the same padding again.
            return WindowInsetsCompat.CONSUMED
        }
    }
}
