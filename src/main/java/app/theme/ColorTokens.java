/*
 * Holds the app's colours as packed longs from ColorKt.Color, the form Compose's Color value class
 * takes from Java, and builds Material Colors palettes from them. getThemePrimary picks one of 23
 * theme primaries by index. lightColors and darkColors forward twelve colours to AppThemeKt.colors
 * with a final true or false. Their $default forms first swap in this class's light or dark
 * default for each argument whose bit is set in mask. Static fields initialise top to bottom, so
 * aliases depend on being declared after their sources.
 */
package app.theme;

import androidx.compose.material.Colors;
import androidx.compose.ui.graphics.ColorKt;

import theme.AppThemeKt;

public abstract class ColorTokens {

    /**
     * Each literal is a 32-bit ARGB value widened to long; ColorKt.Color packs it once here, at
     * class initialisation, and every getter returns the stored result.
     */
    private static final long DarkSlate = ColorKt.Color(4280823099L);
    private static final long Gray33 = ColorKt.Color(4281545523L);
    private static final long Gray66 = ColorKt.Color(4284900966L);
    private static final long SteelBlue = ColorKt.Color(4282213791L);
    private static final long GrayE6 = ColorKt.Color(4293322470L);
    private static final long LeafGreen = ColorKt.Color(4283930183L);
    private static final long Rust = ColorKt.Color(4288171313L);
    private static final long Gray4A = ColorKt.Color(4283058506L);
    private static final long Gray44 = ColorKt.Color(4282664004L);
    private static final long Gray99 = ColorKt.Color(4288256409L);

    // Java cannot call Color.Companion's getters (their names are mangled), so these hold the same
    // colours built from their ARGB values.
    private static final long BaseWhite = ColorKt.Color(0xFFFFFFFFL /* White */);
    private static final long BaseBlack = ColorKt.Color(0xFF000000L /* Black */);
    private static final long BaseTone = ColorKt.Color(0xFFCCCCCCL /* LightGray */);
    private static final long BaseShade = ColorKt.Color(0xFF888888L /* Gray */);
    private static final long BaseTint = ColorKt.Color(0xFF0000FFL /* Blue */);
    private static final long BaseHue = ColorKt.Color(0xFFFFFF00L /* Yellow */);
    private static final long BaseMidtone = ColorKt.Color(0xFF444444L /* DarkGray */);
    private static final long BaseHighlight = ColorKt.Color(0xFFFF00FFL /* Magenta */);

    private static final long BrightGreen = ColorKt.Color(4279428964L);
    private static final long Tangerine = ColorKt.Color(4294941991L);
    private static final long MintGreen = ColorKt.Color(4283810429L);
    private static final long SlateBlue = ColorKt.Color(4282610578L);
    private static final long Amber = ColorKt.Color(4293304892L);
    private static final long FreshGreen = ColorKt.Color(4284990010L);
    private static final long SoftRed = ColorKt.Color(4294274156L);
    private static final long CoolGray = ColorKt.Color(4287665049L);

    /**
     * White repeats BaseWhite's ARGB value as a separate field; DarkOnPrimary and the light
     * onError default read this one.
     */
    private static final long White = ColorKt.Color(0xFFFFFFFFL /* White */);

    private static final long Blue = ColorKt.Color(4278190335L);
    private static final long Green = ColorKt.Color(4278255360L);
    private static final long DarkOrchid = ColorKt.Color(4288230093L);
    private static final long PureOrange = ColorKt.Color(4294944000L);
    private static final long Brown = ColorKt.Color(4286595072L);
    private static final long Red = ColorKt.Color(4294901760L);
    private static final long Cyan = ColorKt.Color(4278255615L);
    private static final long Magenta = ColorKt.Color(4294902015L);

    /**
     * OffWhite feeds LightBackground and, through it, LightSurface, so changing it moves both
     * light defaults.
     */
    private static final long OffWhite = ColorKt.Color(4294375158L);
    private static final long LightPrimary = ColorKt.Color(4286952700L);
    private static final long LightPrimaryVariant = ColorKt.Color(4281794739L);
    private static final long LightSecondary = ColorKt.Color(4282330156L);

    private static final long LightBackground = OffWhite;
    private static final long LightSurface = LightBackground;
    /**
     * LightOnPrimary, LightOnSurface and DarkSurface are built from the same literal, so all three
     * are equal.
     */
    private static final long LightOnPrimary = ColorKt.Color(4280492835L);
    private static final long LightOnSecondary = ColorKt.Color(4292401111L);
    private static final long LightOnBackground = ColorKt.Color(4280492837L);

    private static final long LightOnSurface = ColorKt.Color(4280492835L);

    /**
     * The dark aliases below copy Black and White by value; Java rejects a static initialiser that
     * reads a later field by simple name, so each alias must stay below its source.
     */
    private static final long Black = ColorKt.Color(4278190080L);
    private static final long DarkPrimary = Black;
    /**
     * Same literal as LightPrimaryVariant, so both primaryVariant defaults are equal.
     */
    private static final long DarkPrimaryVariant = ColorKt.Color(4281794739L);
    private static final long DarkSecondary = ColorKt.Color(4292927728L);
    private static final long DarkBackground = ColorKt.Color(4279966491L);
    private static final long DarkSurface = ColorKt.Color(4280492835L);

    private static final long DarkOnPrimary = White;
    private static final long DarkOnSecondary = ColorKt.Color(4282006074L);
    /**
     * DarkOnPrimary, DarkOnBackground and DarkOnSurface all end up equal to White through this
     * chain.
     */
    private static final long DarkOnBackground = DarkOnPrimary;
    private static final long DarkOnSurface = DarkOnBackground;

    /**
     * Gray38 through Burgundy are the entries of getThemePrimary's array, in the order declared
     * here.
     */
    private static final long Gray38 = ColorKt.Color(4281874488L);
    private static final long OceanBlue = ColorKt.Color(4280191205L);
    private static final long Gray75 = ColorKt.Color(4285887861L);
    private static final long LightCoral = ColorKt.Color(4294929259L);
    private static final long Lime = ColorKt.Color(4292667253L);
    private static final long Turquoise = ColorKt.Color(4280150454L);
    private static final long VividOrange = ColorKt.Color(4294917376L);
    private static final long Orchid = ColorKt.Color(4289415100L);
    private static final long Sunflower = ColorKt.Color(4294956367L);
    private static final long Mustard = ColorKt.Color(4294688813L);
    private static final long DeepPurple = ColorKt.Color(4286470082L);
    private static final long Salmon = ColorKt.Color(4294937189L);
    private static final long SkyCyan = ColorKt.Color(4283289825L);
    private static final long PastelGreen = ColorKt.Color(4289648001L);
    private static final long Rose = ColorKt.Color(4293673082L);
    private static final long Goldenrod = ColorKt.Color(4294953512L);
    private static final long BabyBlue = ColorKt.Color(4282557941L);
    private static final long Beige = ColorKt.Color(4290554532L);
    private static final long Raspberry = ColorKt.Color(4292352864L);
    private static final long Aquamarine = ColorKt.Color(4280723098L);
    private static final long Bronze = ColorKt.Color(4287458915L);
    private static final long AshGray = ColorKt.Color(4289773253L);
    private static final long Burgundy = ColorKt.Color(4290910299L);


    /**
     * The getters expose only part of the palette; each returns the stored long, which is the same
     * value on every call.
     */
    public static final long getDarkSlate() {
        return DarkSlate;
    }

    public static final long getGray33() {
        return Gray33;
    }

    public static final long getSteelBlue() {
        return SteelBlue;
    }

    public static final long getGray44() {
        return Gray44;
    }

    public static final long getLeafGreen() {
        return LeafGreen;
    }

    public static final long getGray66() {
        return Gray66;
    }

    public static final long getGray99() {
        return Gray99;
    }

    public static final long getSoftRed() {
        return SoftRed;
    }

    public static final long getTangerine() {
        return Tangerine;
    }

    public static final long getCoolGray() {
        return CoolGray;
    }

    public static final long getSlateBlue() {
        return SlateBlue;
    }

    public static final long getBaseTone() {
        return BaseTone;
    }

    public static final long getFreshGreen() {
        return FreshGreen;
    }

    public static final long getBaseWhite() {
        return BaseWhite;
    }

    public static final long getMintGreen() {
        return MintGreen;
    }

    public static final long getBrightGreen() {
        return BrightGreen;
    }

    /**
     * Text colour of the filled submit buttons (packed colour value, as the fields here).
     */
    public static final long buttonTextColor() {
        // Same ARGB value as White, so it equals the dark onPrimary default.
        return BaseWhite;
    }

    /**
     * Primary colour of each light theme, WHITE_THEME to BURGUNDY_THEME in AppTheme order.
     */
    public static final long getThemePrimary(int index) {
        // The array is rebuilt on each call. Index 0 gives Gray38 and index 22 gives Burgundy, so
        // SKY_BLUE_THEME at ordinal 2 lines up with index 1, OceanBlue.
        long[] primaries = {Gray38, OceanBlue, Gray75, LightCoral, Lime, Turquoise, VividOrange, Orchid,
                Sunflower, Mustard, DeepPurple, Salmon, SkyCyan, PastelGreen, Rose, Goldenrod, BabyBlue,
                Beige, Raspberry, Aquamarine, Bronze, AshGray, Burgundy};
        // Any index outside 0 to 22 throws ArrayIndexOutOfBoundsException; no theme outside
        // WHITE_THEME to BURGUNDY_THEME has an entry.
        return primaries[index];
    }


    public static final Colors darkColors(
            long primary,
            long primaryVariant,
            long secondary,
            long secondaryVariant,
            long background,
            long surface,
            long error,
            long onPrimary,
            long onSecondary,
            long onBackground,
            long onSurface,
            long onError
    ) {

        // Forwards the twelve colours unchanged and in the same order to AppThemeKt.colors, so
        // that method's parameter order must match; the trailing false is the only difference from
        // lightColors.
        return AppThemeKt.colors(


                primary,
                primaryVariant,
                secondary,
                secondaryVariant,
                background,
                surface,
                error,
                onPrimary,
                onSecondary,
                onBackground,
                onSurface,
                onError,
                false
        );

    }

    // Each set bit of mask replaces the matching argument with its default color.
    public static Colors darkColors$default(long primary, long primaryVariant, long secondary, long secondaryVariant, long background, long surface, long error, long onPrimary, long onSecondary, long onBackground, long onSurface, long onError, int mask, Object marker) {
        // Mask bits from 1 up to 2048 follow the parameter order, primary first and onError last;
        // for example, mask 17 (1 + 16) takes DarkPrimary and DarkBackground and keeps the other
        // ten arguments.
        long primaryColor = (mask & 1) != 0 ? DarkPrimary : primary;
        long primaryVariantColor = (mask & 2) != 0 ? DarkPrimaryVariant : primaryVariant;
        // secondaryColor is resolved before the call because the bit 8 default for
        // secondaryVariant is this resolved secondary, whether it was passed or defaulted.
        long secondaryColor = (mask & 4) != 0 ? DarkSecondary : secondary;
        // The error default (bit 64) is built inline from its own literal rather than from a
        // field, and onError (bit 2048) falls back to Black.
        return darkColors(primaryColor, primaryVariantColor, secondaryColor, (mask & 8) != 0 ? secondaryColor : secondaryVariant, (mask & 16) != 0 ? DarkBackground : background, (mask & 32) != 0 ? DarkSurface : surface, (mask & 64) != 0 ? ColorKt.Color(4291782265L) : error, (mask & 128) != 0 ? DarkOnPrimary : onPrimary, (mask & 256) != 0 ? DarkOnSecondary : onSecondary, (mask & 512) != 0 ? DarkOnBackground : onBackground, (mask & 1024) != 0 ? DarkOnSurface : onSurface, (mask & 2048) != 0 ? Black : onError);
    }

    public static final Colors lightColors(
            long primary,
            long primaryVariant,
            long secondary,
            long secondaryVariant,
            long background,
            long surface,
            long error,
            long onPrimary,
            long onSecondary,
            long onBackground,
            long onSurface,
            long onError
    ) {
        // Like darkColors, this passes every argument through in order; only the trailing true
        // differs.
        return AppThemeKt.colors(
                primary,
                primaryVariant,
                secondary,
                secondaryVariant,
                background,
                surface,
                error,
                onPrimary,
                onSecondary,
                onBackground,
                onSurface,
                onError,
                true
        );
    }

    // Each set bit of mask replaces the matching argument with its default color.
    public static Colors lightColors$default(long primary, long primaryVariant, long secondary, long secondaryVariant, long background, long surface, long error, long onPrimary, long onSecondary, long onBackground, long onSurface, long onError, int mask, Object marker) {
        // Unlike the dark version, the secondaryVariant default (bit 8) is a fixed inline literal
        // that does not depend on secondary, and onError defaults to White. Mask 4095 sets all
        // twelve bits and replaces every argument.
        return lightColors((mask & 1) != 0 ? LightPrimary : primary, (mask & 2) != 0 ? LightPrimaryVariant : primaryVariant, (mask & 4) != 0 ? LightSecondary : secondary, (mask & 8) != 0 ? ColorKt.Color(4278290310L) : secondaryVariant, (mask & 16) != 0 ? LightBackground : background, (mask & 32) != 0 ? LightSurface : surface, (mask & 64) != 0 ? ColorKt.Color(4289724448L) : error, (mask & 128) != 0 ? LightOnPrimary : onPrimary, (mask & 256) != 0 ? LightOnSecondary : onSecondary, (mask & 512) != 0 ? LightOnBackground : onBackground, (mask & 1024) != 0 ? LightOnSurface : onSurface, (mask & 2048) != 0 ? White : onError);
    }
}
