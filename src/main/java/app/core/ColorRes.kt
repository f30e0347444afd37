/*
 * Collects color resource ids for update, submit, dialog mask, policy and refresh styling as
 * JvmField constants that Java reads as static fields.
 */
package app.core

object ColorRes {
    @JvmField val update_theme_color = R.color.update_theme_color
    @JvmField val update_background_color = R.color.update_background_color
    @JvmField val colorNormal = R.color.colorNormal
    @JvmField val colorHighlight = R.color.colorHighlight
    /**
     * The enabled and disabled colors of a submit control, kept as a pair.
     */
    @JvmField val submit_enabled = R.color.submit_enabled
    @JvmField val submit_disabled = R.color.submit_disabled
    @JvmField val vipTipsDialogMask = R.color.vip_tips_dialog_mask
    @JvmField val optionsDialogMask = R.color.options_dialog_mask
    @JvmField val policy_highlight = R.color.policy_highlight
    @JvmField val refreshPrimary = R.color.refreshPrimary
}
