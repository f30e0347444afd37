/*
 * Provides two login screen composables. The first is an outlined option button whose border, icon
 * disc and text all take the one color passed in. The second is the privacy agreement row, which
 * wraps AgreementCheckbox in 8 dp of side padding and shares the caller's agreed state with it.
 */
package app.login

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import unnamed.AgreementCheckbox

/**
 * A full-width outlined login option: the icon on a disc of [color], then the text.
 */
@Composable
fun LoginOptionButton(text: String, iconRes: Int, color: Color, onClick: () -> Unit) {
    // The button is 52 dp tall with 26 dp corners, half its height, so both ends are fully round.
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(26.dp),
        border = BorderStroke(1.dp, color)
    ) {
        // The 14 dp icon sits centered on a 26 dp disc, which leaves a 6 dp ring of color around
        // it.
        Box(
            Modifier
                .size(26.dp)
                .background(color, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Image(painter = painterResource(iconRes), contentDescription = null, modifier = Modifier.size(14.dp))
        }
        Spacer(Modifier.width(10.dp))
        Text(text = text, color = color, fontSize = 16.sp)
    }
}

/**
 * The agreement line at the bottom of the login screen.
 */
@Composable
fun PrivacyAgreement(agreedState: MutableState<Boolean>) {
    Box(Modifier.padding(horizontal = 8.dp)) {
        // The checkbox reads and writes agreedState directly, so the caller sees the tick change
        // without any callback.
        AgreementCheckbox(agreedState, true)
    }
}
