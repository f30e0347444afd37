/*
 * Draws the personal information page from `userLiveData`, bridged into Compose state by
 * `observeValue`. A null user gives a single login row; otherwise `UserItems` draws the user's
 * rows and a logout button follows. Three remembered flags drive the nickname dialog, the logout
 * confirmation and closing the page after logout. Confirming logout sets `loggingOut` and calls
 * `logout`, and a `LaunchedEffect` finishes the activity once the user has turned null. `Avatar`
 * is internal so other screens of the package can draw the same round picture.
 */
package account

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.core.R
import app.core.StringRes
import coil.compose.AsyncImage
import com.norbelia.total.activity.AGAccountAndSafeActivity
import com.norbelia.total.activity.AGPersonalInformationActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.utils.LoginCallbackAdapter
import com.norbelia.total.utils.LoginFlowBuilder
import com.norbelia.total.viewmodel.AGUserViewModel
import toast.ToastUtil

/**
 * The personal information page: avatar (tap: pick a new one from the gallery), nickname (tap:
 * edit), phone, the account & safety page, and logging out. Without a user it offers the login.
 */
@Composable
fun AccountContent(
    userViewModel: AGUserViewModel,
    galleryLauncher: ActivityResultLauncher<Intent>,
    context: AGPersonalInformationActivity,
) {
    // Starts from the LiveData's current value and follows it, so a user set or cleared elsewhere
    // recomposes the page.
    val userInfo by userViewModel.userLiveData.observeValue()
    var editingNickname by remember { mutableStateOf(false) }
    var confirmingLogout by remember { mutableStateOf(false) }
    // These flags live only in `remember`, so they go back to false if the activity is recreated.
    var loggingOut by remember { mutableStateOf(false) }

    // logout() clears the user once the server answered (or failed); then the page closes.
    LaunchedEffect(loggingOut, userInfo) {
        // The effect restarts whenever either key changes, and it only closes the page when logout
        // was asked for here. Opening the page while logged out therefore does not close it.
        if (loggingOut && userInfo == null) context.finish()
    }

    AccountPage(stringResource(StringRes.personal_information), onBack = { context.finish() }) {
        // Copied into a local `val` because a delegated property can't be smart-cast to non-null.
        val user = userInfo
        if (user == null) {
            // On login success the user info is reloaded, and through `userLiveData` this swaps
            // the login row for the user rows; a failed login does nothing.
            AccountItem(stringResource(StringRes.not_logged_in), stringResource(StringRes.login), onClick = {
                LoginFlowBuilder.create(context)
                    .setCallback(LoginCallbackAdapter({ userViewModel.refreshUserInfo() }, {}))
                    .start()
            })
        } else {
            // Nickname editing only raises a flag, so the dialog is drawn outside `AccountPage`,
            // below.
            UserItems(user, userViewModel, galleryLauncher, context, onEditNickname = { editingNickname = true })
            Spacer(Modifier.height(24.dp))
            OutlinedButton(onClick = { confirmingLogout = true }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(StringRes.logout))
            }
        }
    }

    // `initial` is read only when the dialog enters composition, because `NicknameDialog`
    // remembers it without a key.
    if (editingNickname) {
        // The dialog closes before `changeNickname` is called, whatever its result.
        NicknameDialog(
            initial = userInfo?.nickname.orEmpty(),
            onConfirm = { nickname ->
                editingNickname = false
                userViewModel.changeNickname(nickname)
            },
            onDismiss = { editingNickname = false }
        )
    }
    if (confirmingLogout) {
        // Confirming hides the dialog, marks the logout so the effect above can close the page,
        // and starts the logout; cancelling or dismissing only hides the dialog.
        AlertDialog(
            onDismissRequest = { confirmingLogout = false },
            text = { Text(stringResource(StringRes.logout_confirm)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmingLogout = false
                    loggingOut = true
                    userViewModel.logout(context)
                }) { Text(stringResource(StringRes.confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmingLogout = false }) { Text(stringResource(StringRes.cancel)) }
            }
        )
    }
}

@Composable
private fun UserItems(
    user: AGV2UserInfo,
    userViewModel: AGUserViewModel,
    galleryLauncher: ActivityResultLauncher<Intent>,
    context: AGPersonalInformationActivity,
    onEditNickname: () -> Unit,
) {
    // `trailing` replaces the empty value text with the avatar image.
    AccountItem(
        stringResource(StringRes.avatar), "",
        onClick = { userViewModel.onChangeAvatarClick(galleryLauncher, context) },
        trailing = { Avatar(user.avatar) }
    )
    AccountItem(
        stringResource(StringRes.nickname),
        user.nickname.orEmpty().ifEmpty { stringResource(StringRes.not_set) },
        onClick = onEditNickname
    )
    // No `onClick`, so this row is neither clickable nor shows an arrow.
    AccountItem(stringResource(StringRes.phone_number), maskPhone(user.phone_number))
    AccountItem(stringResource(StringRes.account_and_safe), "", onClick = {
        context.startActivity(Intent(context, AGAccountAndSafeActivity::class.java))
    })
}

/** The user's round avatar, the default one while it loads or when there is none. */
@Composable
internal fun Avatar(avatar: String?) {
    // The same painter serves as placeholder, error and fallback, so it also shows when loading
    // the avatar fails.
    val placeholder = painterResource(R.drawable.ic_avatar_default)
    // `Crop` fills the 48 dp square, and the clip then cuts it to a circle.
    AsyncImage(
        model = avatar,
        contentDescription = null,
        placeholder = placeholder,
        error = placeholder,
        fallback = placeholder,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
    )
}

@Composable
private fun NicknameDialog(initial: String, onConfirm: (String) -> Unit, onDismiss: () -> Unit) {
    // Keyed on nothing, so a changed `initial` while the dialog is open does not reset the text.
    var nickname by remember { mutableStateOf(initial) }
    // Input is cut to 20 characters as it is typed; a longer paste keeps its first 20.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(StringRes.edit_nickname)) },
        text = {
            OutlinedTextField(
                value = nickname,
                onValueChange = { nickname = it.take(20) },
                singleLine = true,
                label = { Text(stringResource(StringRes.nickname)) }
            )
        },
        confirmButton = {
            TextButton(onClick = {
                if (nickname.isBlank()) {
                    // Input that is empty or only spaces shows a toast and leaves the dialog open.
                    ToastUtil.show(StringRes.nickname_empty)
                } else {
                    // Trimmed after the 20-character cut, so " Ann " is confirmed as "Ann".
                    onConfirm(nickname.trim())
                }
            }) { Text(stringResource(StringRes.confirm)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(StringRes.cancel)) } }
    )
}
