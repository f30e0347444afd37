/*
 * Exposes the dialogs' enter and exit animation resource ids as JvmField constants, which Java
 * reads as plain static fields.
 */
package app.core

object AnimResources {
    @JvmField val vipTipsDialogExit = R.anim.vip_tips_dialog_exit
    @JvmField val vipTipsDialogEnter = R.anim.vip_tips_dialog_enter
    @JvmField val optionsDialogExit = R.anim.options_dialog_exit
    @JvmField val optionsDialogEnter = R.anim.options_dialog_enter
    @JvmField val exit = R.anim.dialog_exit
    @JvmField val enter = R.anim.dialog_enter
}
