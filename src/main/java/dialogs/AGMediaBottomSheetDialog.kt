/*
 * Shows a bottom sheet with a title row and three full-width rounded buttons: image, video and
 * cancel. The body reaches the base sheet through closeContent. Each choice button calls dismiss()
 * before its callback, so whatever the callback opens starts with this sheet already closing.
 */
package dialogs

import android.os.Bundle
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.bottomsheet.AGComposeBottomRightCloseSheetDialog
import app.core.StringRes
import com.norbelia.total.utils.BottomDialogComposables
import zenlarix.ChooseMediaSheetSingletons

/**
 * Asks whether to add an image or a video; the sheet closes before the chosen callback runs.
 */
class AGMediaBottomSheetDialog(
    private val onVideoClick: () -> Unit,
    private val onImageClick: () -> Unit,
) : AGComposeBottomRightCloseSheetDialog() {

    /**
     * The no-argument form gives empty callbacks. A fragment that the system re-creates comes back
     * through this constructor, so its buttons would do nothing; that is why onCreate closes a
     * restored instance.
     */
    constructor() : this({}, {})

    override val closeContent: @Composable ColumnScope.() -> Unit
        get() = { SheetBody() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system without its callbacks: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    @Composable
    private fun SheetBody() {
        // The contents of the title row come from ChooseMediaSheetSingletons.
        Row(content = ChooseMediaSheetSingletons.title)
        Button(
            onClick = {
                dismiss()
                onImageClick()
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(24.dp),
        ) { Text(stringResource(StringRes.choose_image)) }
        Button(
            onClick = {
                dismiss()
                onVideoClick()
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(24.dp),
        ) { Text(stringResource(StringRes.choose_video)) }
        // Cancel only dismisses, and neither callback runs; its label comes from
        // BottomDialogComposables.content.
        OutlinedButton(
            onClick = { dismiss() },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(24.dp),
            content = BottomDialogComposables.content,
        )
    }
}
