/*
 * Shows a remote image in Compose through Coil. It builds an ImageRequest for the url, using one
 * placeholder for both loading and error, optionally rounds the corners, and draws the result
 * cropped to fill the modifier's bounds.
 */
package ui.image

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.core.ImageOptions
import androidx.compose.ui.layout.ContentScale
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.norbelia.total.utils.ScreenUtils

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
    val request = ImageRequest.Builder(context)
        .data(url)
        .apply {
            placeholder(ImageOptions.image_placeholder)
            error(ImageOptions.image_placeholder)
            if (roundedCornerDp > 0) {
                // RoundedCornersTransformation expects a pixel radius, hence dpToPx. A value of 0
                // or less skips the transformation, so the corners stay square.
                transformations(RoundedCornersTransformation(ScreenUtils.dpToPx(roundedCornerDp).toFloat()))
            }
        }
        .build()
    Image(
        painter = rememberAsyncImagePainter(request),
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Crop,
    )
}
