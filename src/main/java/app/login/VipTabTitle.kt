/*
 * Renders one VIP tab's label from the bean's title resource. The tab is drawn in the primary
 * colour at 20sp bold when its index equals selectedIndex, and otherwise in onSurface at 16sp
 * normal.
 */
package app.login

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norbelia.total.bean.VipTableBean

class VipTabTitle(val bean: VipTableBean, val selectedIndex: Int, val index: Int) {
    @Composable
    fun drawTitle() {

        val title = stringResource(bean.title)
        // Comparing the indexes keeps the colour, size and weight in step.
        val isSelected = selectedIndex == index
        val textColor = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface

        Text(
            text = title,
            color = textColor,
            fontSize = if (isSelected) 20.sp else 16.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}
