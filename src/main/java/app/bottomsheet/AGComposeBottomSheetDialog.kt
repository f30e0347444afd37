/*
 * Shows Compose UI inside a material bottom sheet dialog fragment. onCreate applies the theme,
 * onCreateDialog attaches a ComposeView, and initView renders the overridable content into that
 * view.
 */
package app.bottomsheet

import android.app.Dialog
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.core.ThemeStyles
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class AGComposeBottomSheetDialog : BottomSheetDialogFragment() {

    open val content: @Composable () -> Unit = {}

    private fun initView(view: ComposeView) {

        view.setContent {
            content()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onCreateDialog builds the dialog, or the theme is not applied.
        setStyle(STYLE_NORMAL, ThemeStyles.bottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requireContext throws if the fragment is not attached.
        val view = ComposeView(requireContext())
        dialog.setContentView(view)
        initView(view)
        return dialog
    }
}
