/*
 * Builds the Compose login page: a close button, an app header, a column of login-method buttons
 * and a privacy-agreement row, revealed by a staggered entry animation. LoginScreen owns the
 * animation flags and agreedState, and shares agreedState with PrivacyAgreement and with the login
 * buttons. One-key, WeChat and QQ clicks read agreedState when tapped. If it is false, they open
 * the agreement bottom dialog and pass it a continuation that starts the same login. One-key and
 * QQ results go to AGThirtyViewModel.loginOrGetInfo, whose completion callback calls
 * onLoginSuccess.
 */
package app.login

import android.text.TextUtils
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.utils.AppInfoHelper
import com.norbelia.total.utils.BottomDialogUtils
import com.norbelia.total.utils.EdgeToEdgeHelper
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.NetParamsStore
import com.norbelia.total.utils.QqLoginUtils
import com.norbelia.total.utils.ScreenUtils
import com.norbelia.total.utils.SpStore
import com.norbelia.total.utils.WeChatLoginUtils
import com.norbelia.total.viewmodel.AGThirtyViewModel
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import app.core.R
import app.theme.WeChatButtonColor
import toast.ToastUtil
import app.widget.OneKeyLoginButton
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * Root login page for the given activity; onLoginSuccess is forwarded down to the button handlers
 * and is never called here directly.
 */
@Composable
fun LoginScreen(
    agThirtyViewModel: AGThirtyViewModel,
    modifier: Modifier,
    activity: AGBaseActivity,
    onLoginSuccess: () -> Unit
) {
    // 状态栏高度（px → dp）
    val statusBarHeight = EdgeToEdgeHelper.getStatusBarHeight(activity)
    // Used as a numeric dp value below, so the close button and the column clear the status bar.
    // For example, 24 here puts the close button at 32dp from the top.
    val statusBarDp = ScreenUtils.pxToDp(activity, statusBarHeight)

    // 入场动画
    var pageVisible by remember { mutableStateOf(false) }
    // Each flag drives one AnimatedVisibility. They start false so the first frame shows nothing
    // and the enter animations actually play.
    var headerVisible by remember { mutableStateOf(false) }
    var buttonsVisible by remember { mutableStateOf(false) }

    // The constant key runs this once when the screen enters composition. The page appears at
    // once, the header about 300ms later, and the buttons about 500ms after start.
    LaunchedEffect(true) {
        pageVisible = true
        delay(300)
        headerVisible = true
        delay(200)
        buttonsVisible = true
    }

    // 是否已同意协议
    val agreedState = remember { mutableStateOf(false) }

    // Full-screen container; the close button is drawn outside the animated column so it is usable
    // before the entry animation ends.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(
            Brush.verticalGradient(
                colors = listOf(
                    MaterialTheme.colorScheme.background,
                    MaterialTheme.colorScheme.background.copy(alpha = 0.95f)
                )
            )
        )
    ) {
        // 关闭页面按钮
        IconButton(
            onClick = { activity.finish() },
            modifier = Modifier
                .padding(start = 16.dp, top = (statusBarDp + 8).dp)
                .size(40.dp)
                .shadow(4.dp, CircleShape)
                .background(MaterialTheme.colorScheme.surface, CircleShape)
                .align(Alignment.TopStart)
        ) {
            // No contentDescription is set, so screen readers get no label for this button.
            Icon(Icons.Filled.Close, contentDescription = null)
        }

        // 入场动画
        AnimatedVisibility(
            visible = pageVisible,
            enter = fadeIn() + slideInVertically(spring(stiffness = 200f)) { it / 2 },
            exit = fadeOut()
        ) {
            // SpaceBetween spreads the spacer, header, buttons and agreement row over the height.
            // While header and buttons are hidden they take no height, so the gaps change as each
            // one appears.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = statusBarDp.dp)
                    .padding(horizontal = 24.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Keeps the header at least 60dp below the padded top, clear of the close button.
                Spacer(Modifier.height(60.dp))

                // A negative offset makes the header slide down from above, starting half its
                // height higher.
                AnimatedVisibility(
                    visible = headerVisible,
                    enter = fadeIn() + slideInVertically(spring(stiffness = 200f)) { -it / 2 }
                ) {
                    drawHeaderBox(activity)
                }

                // The buttons start one third of their own height below their place. A 300px tall
                // block starts 100px lower.
                AnimatedVisibility(
                    visible = buttonsVisible,
                    enter = fadeIn() + slideInVertically(spring(stiffness = 200f)) { it / 3 }
                ) {
                    // agreedState is passed as the MutableState itself, not its value, so clicks
                    // see the latest checkbox state.
                    drawLoginButtons(agThirtyViewModel, activity, onLoginSuccess, agreedState)
                }

                // 底部区域：协议勾选
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Shares the same agreedState that the login buttons read.
                    PrivacyAgreement(agreedState)
                }
            }
        }
    }
}

/**
 * Rounded, elevated card that wraps the app info block.
 */
@Composable
private fun drawHeaderBox(activity: AGBaseActivity) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.surface,
        elevation = 4.dp
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // App 信息区域
            drawAppInfo(activity)
        }
    }
}

/**
 * Logo, app name and optional description, stacked inside the header column.
 */
@Composable
private fun drawAppInfo(activity: AGBaseActivity) {
    // Reused as the logo's contentDescription and as the title text.
    val appName = AppInfoHelper.getAppName(activity)
    Image(
        painter = painterResource(R.drawable.app_logo),
        contentDescription = appName,
        modifier = Modifier
            .size(100.dp)
            .clip(RoundedCornerShape(24.dp))
            .shadow(8.dp, RoundedCornerShape(24.dp))
    )
    Spacer(Modifier.height(16.dp))
    Text(
        text = appName,
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold
    )
    // Read on each composition of this function. A null result, or a missing app_desc, counts as
    // an empty description.
    val params = NetParamsStore.getNetParams()
    val appDesc = params?.app_desc ?: ""
    // An empty description drops both the text and its 8dp spacer, so no gap is left under the
    // name.
    if (appDesc.isNotEmpty()) {
        Spacer(Modifier.height(8.dp))
        Text(
            text = appDesc,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )
    }
}

@Composable
private fun drawLoginButtons(
    model: AGThirtyViewModel,
    activity: AGBaseActivity,
    onLoginSuccess: () -> Unit,
    agreedState: MutableState<Boolean>
) {
    // Buttons are 12dp apart; each one is added only when its login method is available.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 一键登录按钮
        if (model.isSupportOneKeyLogin().value) {
            // Composed only when the view model reports one-key login support.
            OneKeyLoginButton(
                stringResource(R.string.one_key_login),
                R.drawable.ic_login,
                MaterialTheme.colorScheme.primary
            ) {
                // Agreement is checked at click time. Without it the dialog gets a continuation
                // that runs the same oneKeyLogin.
                if (agreedState.value) {
                    oneKeyLogin(model, activity, onLoginSuccess)
                } else {
                    BottomDialogUtils.showAgreeDialog(agreedState) {
                        oneKeyLogin(model, activity, onLoginSuccess)
                    }
                }
            }
        }

        // 微信登录按钮
        if (WeChatLoginUtils.isWeChatLoginSupported()) {
            // Shown only when WeChat login is reported as supported.
            LoginOptionButton(
                stringResource(R.string.wechat_login),
                R.drawable.ic_wechat,
                WeChatButtonColor
            ) {
                loginWithWeChat(agreedState, activity)
            }
        }

        // QQ 登录按钮（需要配置）
        val qqId = SpStore.getString("qq_hulian_app_id")
        // TextUtils.isEmpty treats null and "" alike, so the QQ button stays hidden until a QQ app
        // id is stored under this key.
        if (!TextUtils.isEmpty(qqId)) {
            LoginOptionButton(
                stringResource(R.string.qq_login),
                R.drawable.ic_qq,
                MaterialTheme.colorScheme.tertiary
            ) {
                loginWithQq(agreedState, activity, model, onLoginSuccess)
            }
        }

        // Always shown, with no availability check.
        LoginOptionButton(
            stringResource(R.string.other_login),
            R.drawable.ic_login,
            MaterialTheme.colorScheme.secondary
        ) {
            // Calls the WeChat utility and passes onLoginSuccess through as its completion
            // callback.
            WeChatLoginUtils.loginWithWeChat(activity) {
                onLoginSuccess()
            }
        }
    }
}

// ========== Helper Functions ==========

/**
 * 一键登录
 */
fun oneKeyLogin(model: AGThirtyViewModel, activity: AGBaseActivity, onLoginSuccess: () -> Unit) {
    // The loading indicator is dismissed only inside the loginOrGetInfo completion below.
    activity.showLoading()
    // The one-key flow yields a token. It is sent to loginOrGetInfo with the "U-Verify" login
    // type.
    model.showOneKeyLogin(activity) { token ->
        model.loginOrGetInfo(
            activity,
            "U-Verify",
            token = token
        ) {
            // Loading is dismissed before onLoginSuccess, so the overlay is gone before the caller
            // reacts.
            activity.dismissLoading()
            onLoginSuccess()
        }
    }
}

/**
 * QQ 登录
 */
fun loginWithQq(
    agreedState: MutableState<Boolean>,
    activity: AGBaseActivity,
    model: AGThirtyViewModel,
    onLoginSuccess: () -> Unit
) {
    // Built before the agreement check, so the direct path and the dialog continuation both use
    // the same listener.
    val qqLoginListener = object : IUiListener {
        override fun onCancel() {
            // Cancellation logs a message and shows the login-cancelled toast; no login request is
            // made.
            LogUtils.debug("AGLoginScreen", "onCancel")
            ToastUtil.show(R.string.login_cancelled)
        }

        override fun onComplete(any: Any?) {
            // The QQ result is read as a JSONObject. A "ret" of 0 means success; any other value
            // is only logged.
            val jsonObj = any as JSONObject
            val retCode = jsonObj.getInt("ret")
            if (retCode == 0) {
                // The "openid" field is what gets sent as qqUnionId.
                val unionId = jsonObj.getString("openid")
                val accessToken = jsonObj.getString("access_token")
                // The app id sent with the login comes from WeChatLoginUtils, not from the
                // "qq_hulian_app_id" store key checked above.
                val qqAppId = WeChatLoginUtils.getQqAppId()
                model.loginOrGetInfo(
                    activity, "qq",
                    qqUnionId = unionId,
                    qqAccessToken = accessToken,
                    qqAppId = qqAppId
                ) {
                    // Runs from the loginOrGetInfo completion, after the QQ credentials have been
                    // submitted.
                    onLoginSuccess()
                }
            } else {
                LogUtils.debug("AGLoginScreen", "login qq failed")
            }
        }

        override fun onError(uiError: UiError?) {
            LogUtils.debug("AGLoginScreen", "onError ${uiError?.errorDetail}")
            // Shows the error detail as a toast; uiError may be null, so the value passed can be
            // null.
            ToastUtil.show(uiError?.errorDetail)
        }

        override fun onWarning(i: Int) {
            // Warnings are only logged, with the code appended straight after the text.
            LogUtils.warn("AGLoginScreen", "onWarning$i")
        }
    }

    // Same gate as the other buttons: log in now, or after the agreement dialog.
    if (agreedState.value) {
        QqLoginUtils.login(activity, qqLoginListener)
    } else {
        BottomDialogUtils.showAgreeDialog(agreedState) {
            QqLoginUtils.login(activity, qqLoginListener)
        }
    }
}

/**
 * 微信登录
 */
fun loginWithWeChat(agreedState: MutableState<Boolean>, activity: AGBaseActivity) {
    if (agreedState.value) {
        // Passes an empty completion callback, so nothing in this file runs when the WeChat flow
        // finishes.
        WeChatLoginUtils.loginWithWeChat(activity) {}
    } else {
        BottomDialogUtils.showAgreeDialog(agreedState) {
            WeChatLoginUtils.loginWithWeChat(activity) {}
        }
    }
}
