/*
 * Two screens over `AGWithdrawViewModel`. `WithdrawContent` keeps the three inputs in remembered
 * text state and shows either a login prompt or the form, depending on `isLogin`. On submit it
 * checks the points and the account fields locally, calls `withdraw`, and on success clears the
 * points and asks the view model to refresh. `WithdrawHistoryContent` collects the paged history
 * into a lazy list and lays an error message or an empty notice over it, depending on the refresh
 * load state. `WithdrawPage` is the same layout as `AccountPage`, minus the status-bar padding.
 */
package account

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.core.R
import com.norbelia.total.activity.integral.WithdrawHistoryActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.bean.WithdrawRecord
import com.norbelia.total.utils.IntegralStore
import com.norbelia.total.utils.LoginHelper
import com.norbelia.total.utils.WithdrawStatusHelper
import com.norbelia.total.viewmodel.AGWithdrawViewModel
import toast.ToastUtil

/**
 * The withdrawal screen: a logged-out user is offered the login; a logged-in one sees the points,
 * the rate and the minimum, enters the points, the Alipay account and the real name, and sends
 * the request. The history opens WithdrawHistoryActivity.
 */
@Composable
fun WithdrawContent(
    activity: FragmentActivity,
    viewModel: AGWithdrawViewModel,
    onLoginSuccess: (AGV2UserInfo) -> Unit,
    onLoginFailure: (LoginFailedStatus) -> Unit,
) {
    // These inputs live only in `remember`; after a successful request only the points are
    // cleared, so the account and name stay filled.
    var integral by remember { mutableStateOf("") }
    var account by remember { mutableStateOf("") }
    var realName by remember { mutableStateOf("") }
    // `withdrawInfo` may be null before it loads; the balance then falls back to `IntegralStore`
    // and the rule line is hidden.
    val info = viewModel.withdrawInfo.value
    WithdrawPage(stringResource(R.string.shop_withdraw_title), onBack = { activity.finish() }) {
        if (!viewModel.isLogin.value) {
            Text(stringResource(R.string.shop_withdraw_login_tip))
            // Login results go to the caller's callbacks; this composable does not reload anything
            // itself after a login.
            SubmitButton(stringResource(R.string.login), onClick = {
                LoginHelper.login(activity, onLoginSuccess, onLoginFailure)
            })
        } else {
            Text(stringResource(R.string.shop_withdraw_balance), color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(
                (info?.total_fraction ?: IntegralStore.getIntegral()).toString(),
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold
            )
            if (info != null) {
                // The minimum is only shown here; it is not checked before sending.
                Text(stringResource(R.string.shop_withdraw_rule, info.rate, info.min_fraction))
            }
            OutlinedTextField(
                value = integral,
                onValueChange = { value -> integral = value.filter { it.isDigit() }.take(12) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.shop_withdraw_integral)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            // The account and name are taken as typed and trimmed only when sent.
            OutlinedTextField(
                value = account,
                onValueChange = { account = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.shop_withdraw_account)) },
                singleLine = true,
            )
            OutlinedTextField(
                value = realName,
                onValueChange = { realName = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.shop_withdraw_real_name)) },
                singleLine = true,
            )
            // Checks run in order and stop at the first failure, so at most one toast shows.
            SubmitButton(stringResource(R.string.shop_withdraw_submit), onClick = {
                val points = integral.toLongOrNull()
                if (points == null || points <= 0) {
                    ToastUtil.show(R.string.shop_withdraw_integral_invalid)
                } else if (account.isBlank() || realName.isBlank()) {
                    ToastUtil.show(R.string.shop_withdraw_account_missing)
                } else {
                    // The points are not compared with the balance or the minimum before this
                    // call. Server-side errors arrive through `onError` as a toast, and success
                    // clears the points and refreshes the info.
                    viewModel.withdraw(
                        points, account.trim(), realName.trim(),
                        onSuccess = {
                            ToastUtil.show(R.string.shop_withdraw_success)
                            integral = ""
                            viewModel.refresh(activity)
                        },
                        onError = { ToastUtil.show(it) },
                    )
                }
            })
            // `align` is available because the content runs in `WithdrawPage`'s `ColumnScope`.
            TextButton(
                onClick = { activity.startActivity(Intent(activity, WithdrawHistoryActivity::class.java)) },
                modifier = Modifier.align(Alignment.CenterHorizontally)
            ) {
                Text(stringResource(R.string.shop_withdraw_history_title))
            }
        }
    }
}

/**
 * The user's withdrawals, newest first, loaded page by page while scrolling.
 */
@Composable
fun WithdrawHistoryContent(activity: FragmentActivity, viewModel: AGWithdrawViewModel) {
    val items = viewModel.withdrawHistory.collectAsLazyPagingItems()
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize()) {
            PageTitle(stringResource(R.string.shop_withdraw_history_title), onBack = { activity.finish() })
            Box(Modifier.fillMaxSize()) {
                LazyColumn(Modifier.fillMaxSize()) {
                    // Indexing into `items` tells Paging which rows are in view, which loads
                    // further pages while scrolling; a null entry is a row not yet loaded and
                    // draws nothing.
                    items(count = items.itemCount) { index ->
                        val record = items[index] as WithdrawRecord?
                        if (record != null) {
                            WithdrawRecordRow(record)
                        }
                    }
                }
                // Only the refresh state is shown; errors while appending more pages show nothing
                // here.
                val refresh = items.loadState.refresh
                // The error text is centered over the list; an exception without a message gives
                // an empty text.
                if (refresh is LoadState.Error) {
                    Text(refresh.error.message.orEmpty(), Modifier.align(Alignment.Center))
                } else if (refresh is LoadState.NotLoading && items.itemCount == 0) {
                    // The empty notice appears only after a refresh has finished without error and
                    // found no rows, not while it is still loading.
                    Text(stringResource(R.string.shop_withdraw_history_empty), Modifier.align(Alignment.Center))
                }
            }
        }
    }
}

@Composable
private fun WithdrawRecordRow(record: WithdrawRecord) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The record's points and amount are formatted into one string.
            Text(
                stringResource(R.string.shop_withdraw_record_format, record.integral, record.amount),
                Modifier.weight(1f),
                fontSize = 16.sp
            )
            // The status picks both the label and its color through `WithdrawStatusHelper`.
            Text(
                stringResource(WithdrawStatusHelper.getStatusResId(record.status)),
                color = WithdrawStatusHelper.getStatusColor(record.status)
            )
        }
        // The account and creation time are joined by two spaces.
        Text(
            record.account + "  " + record.created_time,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
    }
    // The divider sits outside the padded column, so it spans the full width of the list item.
    HorizontalDivider()
}

/** The title on top and the content scrolling below. */
@Composable
private fun WithdrawPage(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Unlike `AccountPage`, this adds no status-bar padding.
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize()) {
            PageTitle(title, onBack)
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = content
            )
        }
    }
}
