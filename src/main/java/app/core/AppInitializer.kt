/*
 * Sets up app-wide libraries in two stages: init always runs storage, toast, analytics, preference
 * and dialog setup, and continues into initUi only once privacy consent is recorded or skipped by
 * a feature switch. initUi then wires refresh-layout defaults, updates, services, logging,
 * permission checks, the crash handler, login, a notification channel and the upload service. MMKV
 * must be initialized before isPrivacyAgreed runs, because consent is read from it. The object
 * also builds and routes a shared options menu and sends the user to the splash screen carrying
 * the main activity's class name.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.diagnostics.CrashHandler
import app.diagnostics.ReleaseAdapter
import permission.PermissionRationale
import app.privacy.PrivacyHelper
import app.sdk.SdkHelper
import app.service.ServiceInit
import com.kongzue.dialogx.style.MaterialStyle
import app.support.Analytics
import app.support.AppUpdater
import toast.ToastUtil
import com.norbelia.total.activity.base.AGNewSplashActivity
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.utils.AppPrefs
import com.norbelia.total.utils.FeatureSwitchHelper
import com.norbelia.total.utils.IntentNavigator
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.ProcessNameHelper
import com.norbelia.total.utils.QqLoginUtils
import com.norbelia.total.utils.RatingPrompter
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import timber.log.Timber
import net.gotev.uploadservice.UploadServiceConfig
import vipdialog.DialogFacade

object AppInitializer {

    private const val TAG = "Acme"
    /**
     * Null until init creates it.
     */
    private var sdkHelper: SdkHelper? = null

    fun init(application: Application, debug: Boolean?) {
        // A null debug argument counts as false.
        AppContext.debug = debug == true
        // Set first so that later steps can reach the Application through AppContext.
        AppContext.mContext = application

        // Initialized before the consent check below, which reads the agree_privacy key from MMKV.
        MMKV.initialize(application)
        ToastUtil.init(application)
        Analytics.preInit(application)
        RatingPrompter.incrementLaunchCount()
        AppPrefs.init(application)
        sdkHelper = SdkHelper.create(application)
        DialogX.init(application)
        initDialogX(application)

        LogUtils.debug(TAG, "sdk init 2")

        // Without recorded consent the UI stage is not run here; initUi is public and can be
        // called on its own later.
        if (isPrivacyAgreed()) {
            LogUtils.debug(TAG, "sdk init 3")
            initUi(application)
        }
    }

    fun initUi(application: Application) {
        // Runs Bootstrap synchronously and starts CacheInit in the background before the rest of
        // this stage.
        AppContext.init(application)
        // Default header and footer for every refresh layout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout -> createHeader(context, layout) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout -> createFooter(context, layout) }

        AppUpdater.init(application)
        ServiceInit.init(application)
        // Guarded to API 28 (P) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ProcessNameHelper.initWebViewDataDirectory(application)
        }

        FeatureSwitchHelper.init(application, AppContext.debug)

        // Debug builds log through Timber's DebugTree; otherwise log calls go to ReleaseAdapter.
        if (AppContext.debug) {
            Timber.plant(Timber.DebugTree())
        } else {
            Timber.plant(ReleaseAdapter())
        }

        XXPermissions.setCheckMode(AppContext.debug)
        XXPermissions.setInterceptor(PermissionRationale())
        // Replaces whatever default uncaught-exception handler was installed for all threads.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(application))
        QqLoginUtils.init(application)
        createNotificationChannel(application)
        // Uses the same channel id that createNotificationChannel registers on the line above.
        UploadServiceConfig.initialize(application, "TestChannel", false)
    }

    fun isPrivacyAgreed(): Boolean {
        // When the feature switch skips privacy, storage is not read at all.
        if (FeatureSwitchHelper.isSkipPrivacy()) {
            return true
        }

        // Defaults to false when the key has never been written.
        return MMKV.defaultMMKV().decodeBool("agree_privacy", false)
    }

    fun showAgreement(activity: FragmentActivity) {
        DialogFacade.showNonCancelableDialog(activity)
    }

    fun checkPrivacy(activity: AppCompatActivity) {
        PrivacyHelper.show(activity)
        // initModules runs only through this callback, so update checks and network setup depend
        // on RatingPrompter invoking it.
        RatingPrompter.checkRatingPrompt(activity) {
            initModules(activity)
        }
    }

    /**
     * Order values put VIP (10) and integral (11) first, then about (30) and search (40); VIP and
     * integral are added whatever the flags.
     */
    fun addMenuItems(
        context: Context,
        menu: Menu,
        showAbout: Boolean,
        showSearch: Boolean,
        showExtra: Boolean,
        hint: String?,
        queryListener: SearchView.OnQueryTextListener?,
        closeListener: SearchView.OnCloseListener?,
    ) {
        if (showSearch) {
            val item = menu.add(Menu.NONE, IdResources.menuSearch, 40, StringRes.search)
            // COLLAPSE_ACTION_VIEW expands the item into the SearchView when tapped and collapses
            // it again on close.
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            val searchView = SearchView(context, null, AttrRes.searchViewStyle)
            searchView.setQueryHint(hint)
            searchView.setOnQueryTextListener(queryListener)
            searchView.setOnCloseListener(closeListener)
            // Replaces the magnifier icon inside the appcompat SearchView layout.
            searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_mag_icon).setImageResource(ImageOptions.searchIcon)
            item.setActionView(searchView)
        }

        run {
            val item = menu.add(Menu.NONE, IdResources.menuVip, 10, StringRes.vip)
            item.setIcon(ImageOptions.vipIcon)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        run {
            val item = menu.add(Menu.NONE, IdResources.menuIntegral, 11, StringRes.integral)
            item.setIcon(ImageOptions.integralIcon)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        if (showAbout) {
            val item = menu.add(Menu.NONE, IdResources.menuAbout, 30, StringRes.about)
            item.setIcon(ImageOptions.aboutIcon)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
    }

    fun onMenuItemClick(item: MenuItem, activity: Activity) {
        // Ids other than these three, including the search item, are ignored.
        when (item.itemId) {
            IdResources.menuVip -> IntentNavigator.openVipOpen(activity)
            IdResources.menuAbout -> IntentNavigator.openAbout(activity)
            IdResources.menuIntegral -> IntentNavigator.openIntegralSystem(activity)
        }
    }

    fun rememberMainActivity(activity: Activity, mainActivityClass: Class<*>) {
        // Persists the class name under main_activity_name so it outlasts the intent extra passed
        // to the splash screen.
        MMKV.defaultMMKV().encode("main_activity_name", mainActivityClass.name)
        startSplashActivity(activity, mainActivityClass)
    }

    fun startSplashActivity(activity: Activity, mainActivityClass: Class<*>) {
        val intent = Intent(activity, AGNewSplashActivity::class.java).apply {
            putExtra("main_activity_name", mainActivityClass.name)
        }
        activity.startActivity(intent)
        // Finishing the caller removes it from the back stack once the splash screen starts.
        activity.finish()
    }

    private fun createHeader(context: Context, layout: RefreshLayout): RefreshHeader {
        // Each layout that gets a header has its primary colour set from the resource, with white
        // as the second colour.
        layout.setPrimaryColorsId(ColorRes.refreshPrimary, android.R.color.white)
        return MaterialHeader(context)
    }

    private fun createFooter(context: Context, layout: RefreshLayout): RefreshFooter {
        return ClassicsFooter(context).setDrawableSize(20f)
    }

    private fun createNotificationChannel(application: Application) {
        // Notification channels exist only on API 26 (O) and above; on older versions nothing is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("TestChannel", "TestApp Channel", NotificationManager.IMPORTANCE_LOW)
            ContextCompat.getSystemService(application, NotificationManager::class.java)
                ?.createNotificationChannel(channel)
        }
    }

    /**
     * Runs only from the rating-prompt callback: checks for updates, initializes networking, then
     * calls BaseDialog.cleanAll last.
     */
    private fun initModules(activity: FragmentActivity) {
        AppUpdater.checkUpdate(activity)

        JustOneNet.initAll()
        BaseDialog.cleanAll()
    }



    private fun initDialogX(application: Application) {
        DialogX.init(application)
        // Debug mode and Material style apply to DialogX dialogs created after this point.
        DialogX.DEBUGMODE = AppContext.debug
        DialogX.globalStyle = MaterialStyle.style()

        // Message dialogs use custom enter and exit animations, each lasting 300 ms.
        MessageDialog.overrideEnterAnimRes = AnimResources.enter
        MessageDialog.overrideExitAnimRes = AnimResources.exit
        MessageDialog.overrideEnterDuration = 300
        MessageDialog.overrideExitDuration = 300
    }

}
