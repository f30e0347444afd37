package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.theme.ColorTokens
import com.tencent.mmkv.MMKV
import app.theme.AppTheme as Theme

/** MMKV key of the theme chosen on the theme screen (a constant name of app.theme.AppTheme). */
const val THEME_KEY = "app_theme"

/** The chosen theme; FIT_SYSTEM until one is chosen. */
fun savedTheme(): Theme =
    Theme.entries.firstOrNull { it.name == MMKV.defaultMMKV().decodeString(THEME_KEY) } ?: Theme.FIT_SYSTEM

/**
 * Material colours of [theme], or of the saved theme: the dark themes and FIT_SYSTEM in dark mode
 * take ColorTokens' dark palette, the light themes its light palette with their own primary colour.
 */
@Composable
fun AppTheme(theme: Theme = remember { savedTheme() }, content: @Composable () -> Unit) {
    val dark = theme >= Theme.DARK_THEME || (theme == Theme.FIT_SYSTEM && isSystemInDarkTheme())
    val colors = when {
        dark -> ColorTokens.`darkColors$default`(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4095, null)
        theme == Theme.FIT_SYSTEM ->
            ColorTokens.`lightColors$default`(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4095, null)
        else -> ColorTokens.`lightColors$default`(
            ColorTokens.getThemePrimary(theme.ordinal - 1), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4094, null,
        )
    }
    val scheme = (if (dark) darkColorScheme() else lightColorScheme()).copy(
        primary = colors.primary,
        onPrimary = colors.onPrimary,
        secondary = colors.secondary,
        onSecondary = colors.onSecondary,
        background = colors.background,
        onBackground = colors.onBackground,
        surface = colors.surface,
        onSurface = colors.onSurface,
        error = colors.error,
        onError = colors.onError,
    )
    androidx.compose.material.MaterialTheme(colors = colors) {
        androidx.compose.material3.MaterialTheme(colorScheme = scheme, content = content)
    }
}

/**
 * Material colours from packed colour values; ColorTokens (Java) builds its palettes through
 * this, as Java cannot reach the Colors constructor.
 */
fun colors(
    primary: Long, primaryVariant: Long, secondary: Long, secondaryVariant: Long, background: Long,
    surface: Long, error: Long, onPrimary: Long, onSecondary: Long, onBackground: Long,
    onSurface: Long, onError: Long, isLight: Boolean,
): Colors = Colors(
    Color(primary.toULong()), Color(primaryVariant.toULong()), Color(secondary.toULong()),
    Color(secondaryVariant.toULong()), Color(background.toULong()), Color(surface.toULong()),
    Color(error.toULong()), Color(onPrimary.toULong()), Color(onSecondary.toULong()),
    Color(onBackground.toULong()), Color(onSurface.toULong()), Color(onError.toULong()), isLight,
)
