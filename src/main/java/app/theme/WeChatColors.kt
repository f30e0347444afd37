package app.theme

import androidx.compose.ui.graphics.Color

/** WeChat's brand green, for the WeChat login option. */
val WeChatButtonColor = Color(0xFF07C160)
