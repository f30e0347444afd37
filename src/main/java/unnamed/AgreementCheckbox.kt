/*
 * Lays out one row: a checkbox, a tappable prefix, two bracketed document names in the theme's
 * primary colour, and a plain joining word. The checkbox and the prefix both write the caller's
 * isAgree state, so ticking the box or tapping the text toggles it. Each document name opens its
 * own document through AgreementUtils.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.clickable
import app.core.StringRes
import com.norbelia.total.utils.AgreementUtils

/**
 * "I have read and agree to the user agreement and the privacy policy": the box writes
 * [isAgree]; each document name opens that document.
 *
 * @param centered centre the line (the login screen) instead of starting it at the left (dialogs)
 */
@Composable
fun AgreementCheckbox(isAgree: MutableState<Boolean>, centered: Boolean) {
    val context = LocalContext.current
    // The link style is applied through an annotated string, so only the colour changes; the size
    // comes from each Text's fontSize.
    val link = SpanStyle(color = MaterialTheme.colorScheme.primary)
    val userAgreement = "《" + stringResource(StringRes.user_agreement) + "》"
    val privacyPolicy = "《" + stringResource(StringRes.privacy_policy) + "》"
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (centered) Arrangement.Center else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The caller owns isAgree, so this row only reads and writes it and keeps no state of its
        // own.
        Checkbox(checked = isAgree.value, onCheckedChange = { isAgree.value = it })
        // Tapping the prefix flips the current value, so two taps leave the flag as it was.
        Text(
            text = stringResource(StringRes.agreement_prefix),
            fontSize = 12.sp,
            modifier = Modifier.clickable { isAgree.value = !isAgree.value }
        )
        Text(
            text = buildAnnotatedString {
                withStyle(link) { append(userAgreement) }
            },
            fontSize = 12.sp,
            modifier = Modifier.clickable { AgreementUtils.openUserAgreement(context) }
        )
        // The joining word has no click handler, so tapping it does nothing.
        Text(text = stringResource(StringRes.agreement_and), fontSize = 12.sp)
        Text(
            text = buildAnnotatedString {
                withStyle(link) { append(privacyPolicy) }
            },
            fontSize = 12.sp,
            modifier = Modifier.clickable { AgreementUtils.openPrivacyPolicy(context) }
        )
    }
}
