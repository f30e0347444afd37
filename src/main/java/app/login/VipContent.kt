/*
 * Builds the body of a VIP popup: a tab row over a list of VipTableBean entries, then a panel
 * chosen by the selected entry's type (integral redemption, VIP purchase or a free one-day VIP).
 * The caller owns the selected index; tab clicks only report an index through onTabSelected, and
 * VipPopupContent reads tabs[tabIndex] on each composition. Login state and the integral total
 * arrive as State values, so reading them during composition makes the popup recompose when they
 * change. User actions leave through callbacks and the listener, and the popup closes itself only
 * through the DialogHandle.
 */
package app.login

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.bean.VipTableBean
import com.norbelia.total.bean.VipType
import com.norbelia.total.interfacee.OpenVipTipsDialogListener
import com.norbelia.total.utils.IntentNavigator
import com.norbelia.total.utils.NetParamsStore
import vipdialog.DialogHandle
import app.core.ImageOptions
import app.core.StringRes

/**
 * Full-width button with rounded corners and a padded 18sp label; IntegralComposeUi uses it for
 * its redeem-or-get action.
 */
@Composable
fun DefaultButton(
    onClick: () -> Unit,
    text: String
) {

    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(7.dp)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(
                vertical = 6.dp, horizontal = 12.dp
            ),
            fontSize = 18.sp
        )
    }
}

/**
 * Shows the current integral and one button whose label and action both follow integral >=
 * costIntegral. For example, integral 30 and cost 50 gives the "get" label, and a click opens the
 * integral system; integral 50 and cost 50 gives "redeem", and a click passes 50 to
 * onReduceIntegralClick.
 */
@Composable
fun IntegralComposeUi(
    integral: Int,
    costIntegral: Int,
    onReduceIntegralClick: (cost: Int) -> Unit
) {
    val context = LocalContext.current
    Column {
        Text(
            text = stringResource(StringRes.current_integral) + " ${integral}", fontSize = 16.sp
        )
        Spacer(modifier = Modifier.height(20.dp))

        // Equality counts as enough here, matching the >= test in reduceIntegralOrWarn, so the
        // label never disagrees with what a click does.
        val text = if (integral >= costIntegral) {
            stringResource(StringRes.redeem_integral)
        } else {
            stringResource(StringRes.get_integral)
        }

        // Every captured value is a key, so the lambda is rebuilt when the integral or cost
        // changes; without this a click could test a stale integral and take the wrong branch.
        val onClick = remember(integral, costIntegral, onReduceIntegralClick, context) {
            {
                context.reduceIntegralOrWarn(integral, costIntegral, onReduceIntegralClick)
            }
        }
        DefaultButton(onClick = onClick, text)
    }
}

// Spends the integral when there is enough of it, otherwise opens the shop
private fun Context.reduceIntegralOrWarn(
    integral: Int, costIntegralValue: Int, onReduceIntegralClick: (cost: Int) -> Unit
) {
    // The comparison uses the values captured when the click lambda was built, not values read at
    // click time.
    if (integral >= costIntegralValue) {
        onReduceIntegralClick.invoke(costIntegralValue)
    } else {
        // The receiver is the composition's LocalContext, which the caller captured in
        // IntegralComposeUi.
        IntentNavigator.openIntegralSystem(this)
    }
}

/**
 * VIP purchase panel: it shows the privileges text only when the network params exist and the text
 * is non-empty, and it always shows the open-VIP button. VipPopupContent passes its open-VIP
 * handler as onLogin.
 */
@Composable
private fun VIPComposeUi(onLogin: () -> Unit) {
    // If this returns null or the field is null, the ?. chain skips the whole privileges block and
    // only the button is drawn.
    val netParams = NetParamsStore.getNetParams()
    netParams?.vip_membership_privileges?.let { privileges ->
        if (privileges.isNotEmpty()) {
            Text(
                text = stringResource(StringRes.vip_privileges),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = privileges,
                fontSize = 12.sp
            )
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
    Button(
        onClick = onLogin,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(7.dp)
    ) {
        Text(text = stringResource(StringRes.open_vip))
    }

}

/**
 * tabs must be non-empty and tabIndex must lie within it, because the selected bean is read by
 * direct indexing. The popup does not change tabIndex itself; the caller must store the index sent
 * to onTabSelected and pass it back in.
 */
@Composable
fun VipPopupContent(
    tabs: List<VipTableBean>,
    tabIndex: Int,
    onTabSelected: (Int) -> Unit,
    listener: OpenVipTipsDialogListener,
    dismissibleDialog: DialogHandle,
    integralTotal: State<Long>,
    mIsLogin: State<Boolean>,
    onReduceIntegralClick: (cost: Int) -> Unit,
    onGetOneDayVipClick: () -> Unit,
    onLogin: () -> Unit
) {

    // The clip comes before the background so the surface colour takes the rounded top corners,
    // and the padding comes after it so the content sits inside the coloured area.
    Surface(
        modifier = Modifier
            .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(20.dp)
            .fillMaxWidth()
    ) {
        Column(
            modifier = Modifier.background(MaterialTheme.colorScheme.surface),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // TabRow
            VipTabs(tabs, tabIndex, onTabSelected)

            Spacer(modifier = Modifier.height(15.dp))

            // An out-of-range tabIndex, or an empty tabs list, throws here during composition.
            val bean = tabs[tabIndex]

            // bean.frequency is a string resource id, resolved here.
            Text(text = stringResource(bean.frequency), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(10.dp))
            Text(text = bean.desc, fontSize = 14.sp)
            Spacer(modifier = Modifier.height(10.dp))

            Column(modifier = Modifier.padding(8.dp)) {

                Spacer(modifier = Modifier.height(8.dp))

                // Only the branch matching the selected bean's type is composed, so switching tabs
                // swaps the whole panel below the description.
                when (bean.type) {
                    VipType.INTEGRAL -> {
                        // Reading .value here subscribes this scope, so logging in swaps the
                        // prompt for the integral UI without reopening the dialog.
                        if (mIsLogin.value) {
                            // The Long total is narrowed with toInt before it is compared with the
                            // Int cost from the listener.
                            IntegralComposeUi(
                                integralTotal.value.toInt(),
                                listener.costIntegral(),
                                onReduceIntegralClick
                            )
                        } else {
                            // This logged-out prompt is repeated in the FreeGetOneDay branch, so a
                            // change to one copy has to be made in the other.
                            Column(
                                modifier = Modifier.padding(20.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Image(
                                    painter = painterResource(id = ImageOptions.app_icon),
                                    contentDescription = "App Icon", // Content description for accessibility
                                    modifier = Modifier.size(100.dp) // Set the size of the image
                                )

                                Spacer(modifier = Modifier.height(16.dp)) // Space between icon and text

                                Text(
                                    text = stringResource(StringRes.login_tip),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold
                                )

                                Spacer(modifier = Modifier.height(16.dp)) // Space between text and button
                                // Keyed on onLogin, so a new callback from the caller replaces the
                                // remembered lambda.
                                val onLoginClick =
                                    remember(onLogin) {
                                        {
                                            onLogin.invoke()
                                        }
                                    }

                                Button(
                                    onClick = onLoginClick,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 40.dp)
                                ) {
                                    Text(text = stringResource(StringRes.login))
                                }
                            }
                        }
                    }

                    VipType.VIP -> {
                        // The listener is notified before the dialog is dismissed. It is keyed on
                        // both objects so a replaced listener or handle is not captured stale.
                        val onOpenVipClick =
                            remember(listener, dismissibleDialog) {
                                {
                                    listener.onOpenVipClick()
                                    dismissibleDialog.dismiss()
                                }
                            }
                        VIPComposeUi(onOpenVipClick)
                    }

                    VipType.FreeGetOneDay -> {
                        // The free one-day action is shown only to logged-in users; otherwise the
                        // same login prompt as the integral branch appears.
                        if (mIsLogin.value) {
                            // The click only forwards to the caller. Unlike the open-VIP path, the
                            // dialog stays open.
                            val onGetOneDay =
                                remember(onGetOneDayVipClick) {
                                    {
                                        onGetOneDayVipClick.invoke()
                                    }
                                }
                            Button(
                                onClick = onGetOneDay,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 40.dp)
                            ) {
                                Text(text = stringResource(StringRes.get_one_day_vip))
                            }
                        } else {
                            Column(
                                modifier = Modifier.padding(20.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Image(
                                    painter = painterResource(id = ImageOptions.app_icon),
                                    contentDescription = "App Icon", // Content description for accessibility
                                    modifier = Modifier.size(100.dp) // Set the size of the image
                                )

                                Spacer(modifier = Modifier.height(16.dp)) // Space between icon and text

                                Text(
                                    text = stringResource(StringRes.login_tip),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold
                                )

                                Spacer(modifier = Modifier.height(16.dp)) // Space between text and button
                                val onLoginClick =
                                    remember(onLogin) {
                                        {
                                            onLogin.invoke()
                                        }
                                    }

                                Button(
                                    onClick = onLoginClick,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 40.dp)
                                ) {
                                    Text(text = stringResource(StringRes.login))
                                }
                            }
                        }
                    }

                }

            }

            Spacer(modifier = Modifier.height(10.dp))

            // Cancel only dismisses the dialog; no listener or caller callback is invoked.
            val onDismiss = remember(dismissibleDialog) {
                {
                    dismissibleDialog.dismiss()
                }
            }

            TextButton(onClick = onDismiss) {
                // Uses the platform's own cancel string rather than an app resource.
                Text(text = stringResource(android.R.string.cancel))
            }

        }
    }
}

/**
 * Draws one Tab per bean. Selection comes entirely from selectedIndex, so clicks only report an
 * index and the highlight moves once the caller passes the new index back in.
 */
@Composable
fun VipTabs(tabs: List<VipTableBean>, selectedIndex: Int, onTabSelected: (Int) -> Unit) {
    TabRow(selectedTabIndex = selectedIndex,
        modifier = Modifier.background(MaterialTheme.colorScheme.surface),
        containerColor = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
        tabs = {
            tabs.forEachIndexed { index, bean ->
                val onTabClick = remember(index, onTabSelected) {
                    {
                        onTabSelected(index)
                    }
                }
                Tab(
                    selected = selectedIndex == index,
                    selectedContentColor = MaterialTheme.colorScheme.primary,
                    onClick = onTabClick,
                    text = {
                        val vipTabTitle = VipTabTitle(bean, selectedIndex, index)
                        vipTabTitle.drawTitle()
                    }
                )
            }
        })
}
