/*
 * Supplies one shared RowScope lambda for use as button content: a Row aligned to the start and
 * centered vertically, holding gray text from the outlined_button_text string resource. Because it
 * is a val, every caller receives the same lambda instance.
 */
package com.norbelia.total.utils

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import app.core.StringRes

/**
 * 底部弹窗中 OutlinedButton 的内容
 */
internal object BottomDialogComposables {
    val content: @Composable RowScope.() -> Unit = {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text(text = stringResource(id = StringRes.outlined_button_text), color = Color.Gray)
        }
    }
}
