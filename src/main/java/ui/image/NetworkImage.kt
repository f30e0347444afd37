package ui.image

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.core.ImageOptions
import c7.g_2
import com.norbelia.total.utils.ScreenUtils
import f3.h_2
import f7.a_2
import u6.f_2

/**
 * 按 url 加载并显示网络图片，可选圆角。
 */
@Composable
fun NetworkImage(
    url: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    /** 圆角半径，单位 dp；不大于 0 时不裁圆角。 */
    roundedCornerDp: Int = 16,
) {
    val context = LocalContext.current
    val request = g_2.a_2(context)
        .b(url)
        .apply {
            e(ImageOptions.imagePlaceholder)
            d(ImageOptions.imagePlaceholder)
            // Only a positive radius adds the corner step, converted from dp to pixels first (16
            // by default).
            if (roundedCornerDp > 0) {
                p(a_2(ScreenUtils.instance.dpToPx(roundedCornerDp)))
            }
        }
        .a()
    Image(
        painter = f_2.a(request),
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = h_2.a.a(),
    )
}
