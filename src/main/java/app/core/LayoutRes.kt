/*
 * Exposes layout resource ids for dialogs, the floating lyrics window and the main and splash
 * screens as JvmField constants; MainActivity inflates activity_main through this object.
 */
package app.core

object LayoutRes {
    @JvmField val dialogQrCode = R.layout.dialog_qr_code
    @JvmField val layout_floating_lyric = R.layout.layout_floating_lyric
    @JvmField val agreeDialog = R.layout.agree_dialog
    @JvmField val vipTipsDialog = R.layout.vip_tips_dialog
    @JvmField val optionsDialog = R.layout.vip_options_dialog
    @JvmField val dialog_loading = R.layout.dialog_loading
    @JvmField val activity_main = R.layout.activity_main
    @JvmField val activity_new_splash = R.layout.activity_new_splash
}
