/*
 * Collects the app's theme style resource ids, from the base theme to the full-screen, white
 * action bar and no-action-bar variants, as JvmField constants that Java reads as static fields.
 */
package app.core

object StyleRes {
    @JvmField val Theme_AMP_Base = R.style.Theme_AMP_Base
    @JvmField val AGAppTheme = R.style.AGAppTheme
    @JvmField val ag_main_full_screen_theme = R.style.ag_main_full_screen_theme
    @JvmField val ag_main_theme_white_action_bar = R.style.ag_main_theme_white_action_bar
    @JvmField val ag_base_app_white_no_action_bar_theme = R.style.ag_base_app_white_no_action_bar_theme
    @JvmField val ag_main_theme_no_action_bar = R.style.ag_main_theme_no_action_bar
    @JvmField val ag_base_theme = R.style.ag_base_theme
}
