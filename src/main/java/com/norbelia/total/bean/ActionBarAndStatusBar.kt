package com.norbelia.total.bean

/** The bar modes of AGBaseActivity: each picks a theme and how the system bars show. */
enum class ActionBarAndStatusBar {
    NoActionBar, WhiteActionBar, ActionMainBar, AppWhiteNoActionBar, AGAppBar, FullScreen, None
}
