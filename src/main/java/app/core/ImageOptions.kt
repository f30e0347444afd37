package app.core

/**
 * Holds image resource ids for placeholders, the app icon and the menu icons. goodsPlaceholder
 * points at a mipmap, while image_placeholder is the drawable with the same name.
 */
object ImageOptions {
    @JvmField val goodsPlaceholder = R.mipmap.image_placeholder
    @JvmField val add_image = R.drawable.add_image
    @JvmField val image_placeholder = R.drawable.image_placeholder
    @JvmField val app_icon = R.drawable.vip_app_icon
    @JvmField val aboutIcon = R.drawable.ic_about
    @JvmField val integralIcon = R.drawable.ic_integral
    @JvmField val vipIcon = R.drawable.ic_vip
    @JvmField val searchIcon = R.drawable.ic_search
}
