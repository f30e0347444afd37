/*
 * Shared pieces of the account screens: phone and password checks, phone masking, a bridge from
 * `LiveData` to Compose state, the page scaffold and title, the settings row, and input fields.
 * The fields trim input as it is typed (digits only; at most 15 digits for a phone, 6 for an SMS
 * code, 20 characters for a password), while the `isValid*` checks run when a form is sent.
 * Because `PasswordField` caps at 20, `isValidPassword` can only fail on the 6-character minimum
 * for text typed there. The SMS field holds no timer; its countdown comes from the caller.
 */
package account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.StringRes
import com.norbelia.total.utils.ValidationUtils

/**
 * A mainland number (area code 86) must be 1 followed by 10 digits; other numbers 5 to 15 digits.
 */
fun isValidPhone(phone: String, areaCode: String): Boolean =
    if (areaCode == "86") ValidationUtils.isValidPhone(phone)
    else phone.length in 5..15 && phone.all { it.isDigit() }

/**
 * "138****0000" for display; short numbers are shown as they are.
 */
fun maskPhone(phone: String?): String {
    // Null and "" both give "", which callers replace with "not bound" or "not set".
    if (phone.isNullOrEmpty()) return ""
    // "13800000000" becomes "138****0000", while "12345" (under 7 characters) is returned
    // unchanged.
    return if (phone.length >= 7) phone.take(3) + "****" + phone.takeLast(4) else phone
}

/**
 * Passwords of the account screens: 6 to 20 characters.
 */
fun isValidPassword(password: String): Boolean = password.length in 6..20

/**
 * The LiveData's value as Compose state, following it while in composition.
 */
@Composable
fun <T> LiveData<T>.observeValue(): State<T?> {
    // Seeded with the current value so the first frame isn't null; `remember(this)` reseeds when a
    // different LiveData is passed.
    val state = remember(this) { mutableStateOf(value) }
    DisposableEffect(this) {
        // `observeForever` is not bound to any lifecycle, so the removal in `onDispose` is the
        // only thing that stops updates.
        val observer = Observer<T> { state.value = it }
        observeForever(observer)
        onDispose { removeObserver(observer) }
    }
    return state
}

/**
 * A page of the account screens: back button and title on top, the content scrolling below.
 */
@Composable
fun AccountPage(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // `statusBarsPadding` keeps the title clear of the status bar.
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
        ) {
            PageTitle(title, onBack)
            // Only this inner column scrolls, so the title stays fixed; children are spaced 12 dp
            // apart.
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

/** The back button and the title of a page. */
@Composable
fun PageTitle(title: String, onBack: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(56.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
        Text(title, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * One row of a settings list: label on the left, value (and an arrow when it opens something) on
 * the right.
 */
@Composable
fun AccountItem(label: String, value: String, onClick: (() -> Unit)? = null, trailing: @Composable (() -> Unit)? = null) {
    // The column puts a divider under every row.
    Column {
        Row(
            Modifier
                .fillMaxWidth()
                .let { if (onClick != null) it.clickable(onClick = onClick) else it }
                .padding(vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // `weight(1f)` lets the label take the free width, pushing the value and arrow to the
            // right edge.
            Text(label, Modifier.weight(1f), fontSize = 16.sp)
            // When `trailing` is given, `value` is not drawn at all.
            if (trailing != null) trailing() else Text(value, color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (onClick != null) {
                Spacer(Modifier.width(6.dp))
                Text("›", fontSize = 20.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        HorizontalDivider()
    }
}

/**
 * The area code (opens the country picker) and the phone number.
 */
@Composable
fun PhoneField(
    areaCode: String,
    onAreaClick: () -> Unit,
    phone: String,
    onPhoneChange: (String) -> Unit,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The code is shown with a plus sign, e.g. "86" as "+86".
        TextButton(onClick = onAreaClick) { Text("+$areaCode") }
        OutlinedTextField(
            value = phone,
            onValueChange = { value -> onPhoneChange(value.filter { it.isDigit() }.take(15)) },
            modifier = Modifier.weight(1f),
            label = label,
            placeholder = placeholder,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        )
    }
}

/**
 * The SMS code and its send button, which counts down while a new code can't be asked for yet.
 */
@Composable
fun SmsCodeField(
    code: String,
    onCodeChange: (String) -> Unit,
    secondsLeft: Int,
    onSend: () -> Unit,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = code,
            onValueChange = { value -> onCodeChange(value.filter { it.isDigit() }.take(6)) },
            modifier = Modifier.weight(1f),
            label = label,
            placeholder = placeholder,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        Spacer(Modifier.width(8.dp))
        // Sending is possible only at zero or below; at 42 the button is disabled and shows
        // `sms_countdown` formatted with 42.
        OutlinedButton(onClick = onSend, enabled = secondsLeft <= 0) {
            Text(
                if (secondsLeft > 0) stringResource(StringRes.sms_countdown, secondsLeft)
                else stringResource(StringRes.get_sms_code)
            )
        }
    }
}

@Composable
fun PasswordField(value: String, onValueChange: (String) -> Unit, label: String) {
    OutlinedTextField(
        value = value,
        onValueChange = { onValueChange(it.take(20)) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
    )
}

@Composable
fun SubmitButton(text: String, onClick: () -> Unit, enabled: Boolean = true) {
    // A 24 dp corner on a 48 dp tall button is half its height, which gives fully rounded ends.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .height(48.dp),
        shape = RoundedCornerShape(24.dp)
    ) {
        Text(text, fontSize = 16.sp)
    }
}
