/*
 * Re-exports view ids as JvmField constants, which Java reads as static fields, so callers can
 * find views without reaching into R.
 */
package app.core

object IdResources {
    @JvmField val qrCodeImage = R.id.qr_code_image
    @JvmField val lyric_text_main = R.id.lyric_text_main
    @JvmField val lyric_text_second = R.id.lyric_text_second
    @JvmField val btn_close = R.id.btn_close
    @JvmField val floating_container = R.id.floating_container
    @JvmField val drag_handle = R.id.drag_handle
    @JvmField val close_area = R.id.close_area
    @JvmField val feedback_menu_item = R.id.feedback_menu_item
    @JvmField val composeView = R.id.compose_view
    /**
     * The finish layout and four option layouts, numbered first to fourth.
     */
    @JvmField val finishLayout = R.id.finish_layout
    @JvmField val fourthOptionLayout = R.id.fourth_option_layout
    @JvmField val thirdOptionLayout = R.id.third_option_layout
    @JvmField val secondOptionLayout = R.id.second_option_layout
    @JvmField val firstOptionLayout = R.id.first_option_layout
    @JvmField val closeView = R.id.close_view
    /**
     * MainActivity looks up its ViewPager2 by this id.
     */
    @JvmField val view_pager = R.id.view_pager
    @JvmField val tv_loading_text = R.id.tv_loading_text
    @JvmField val iv_logo = R.id.iv_logo
    @JvmField val tv_app_name = R.id.tv_app_name
    /**
     * The ids of the action bar menu items.
     */
    @JvmField val menuAbout = R.id.menuAbout
    @JvmField val menuIntegral = R.id.menuIntegral
    @JvmField val menuVip = R.id.menuVip
    @JvmField val menuSearch = R.id.menuSearch
}
