/*
 * Draws the primary login button: a filled 52 dp pill in the given color with white content,
 * holding a 22 dp icon, a 10 dp gap and bold 17 sp text.
 */
package app.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The filled, full-width main login button with an icon before its text.
 */
@Composable
fun OneKeyLoginButton(text: String, iconRes: Int, color: Color, onClick: () -> Unit) {
    // Corners of 26 dp, half the height, give round ends. The white contentColor tints only the
    // text, since Image draws the painter in its own colors.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(26.dp),
        colors = ButtonDefaults.buttonColors(containerColor = color, contentColor = Color.White)
    ) {
        // The icon is decorative and sits beside the text, so it has no content description.
        Image(painter = painterResource(iconRes), contentDescription = null, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(10.dp))
        Text(text = text, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }
}
