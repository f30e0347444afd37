package app.theme;

import l1.m_2;

import p2.r1_2;
import p2.t1_2;

public abstract class ColorTokens {

    private static final long DarkSlate = t1_2.d(4280823099L);
    private static final long Gray33 = t1_2.d(4281545523L);
    private static final long Gray66 = t1_2.d(4284900966L);
    private static final long SteelBlue = t1_2.d(4282213791L);
    private static final long GrayE6 = t1_2.d(4293322470L);
    private static final long LeafGreen = t1_2.d(4283930183L);
    private static final long Rust = t1_2.d(4288171313L);
    private static final long Gray4A = t1_2.d(4283058506L);
    private static final long Gray44 = t1_2.d(4282664004L);
    private static final long Gray99 = t1_2.d(4288256409L);

    private static final long BaseWhite = r1_2.b.j();
    private static final long BaseBlack = r1_2.b.a();
    private static final long BaseTone = r1_2.b.g();
    private static final long BaseShade = r1_2.b.e();
    private static final long BaseTint = r1_2.b.b();
    private static final long BaseHue = r1_2.b.k();
    private static final long BaseMidtone = r1_2.b.d();
    private static final long BaseHighlight = r1_2.b.h();

    private static final long BrightGreen = t1_2.d(4279428964L);
    private static final long Tangerine = t1_2.d(4294941991L);
    private static final long MintGreen = t1_2.d(4283810429L);
    private static final long SlateBlue = t1_2.d(4282610578L);
    private static final long Amber = t1_2.d(4293304892L);
    private static final long FreshGreen = t1_2.d(4284990010L);
    private static final long SoftRed = t1_2.d(4294274156L);
    private static final long CoolGray = t1_2.d(4287665049L);

    private static final long White = r1_2.b.j();

    private static final long Blue = t1_2.d(4278190335L);
    private static final long Green = t1_2.d(4278255360L);
    private static final long DarkOrchid = t1_2.d(4288230093L);
    private static final long PureOrange = t1_2.d(4294944000L);
    private static final long Brown = t1_2.d(4286595072L);
    private static final long Red = t1_2.d(4294901760L);
    private static final long Cyan = t1_2.d(4278255615L);
    private static final long Magenta = t1_2.d(4294902015L);

    private static final long OffWhite = t1_2.d(4294375158L);
    private static final long LightPrimary = t1_2.d(4286952700L);
    private static final long LightPrimaryVariant = t1_2.d(4281794739L);
    private static final long LightSecondary = t1_2.d(4282330156L);

    /**
     * Static fields initialize in textual order, and an alias must follow its source.
     * LightSurface, LightBackground and OffWhite always hold the same value.
     */
    private static final long LightBackground = OffWhite;
    private static final long LightSurface = LightBackground;
    /**
     * Same argument as LightOnSurface and DarkSurface. Editing one literal does not change the
     * others.
     */
    private static final long LightOnPrimary = t1_2.d(4280492835L);
    private static final long LightOnSecondary = t1_2.d(4292401111L);
    private static final long LightOnBackground = t1_2.d(4280492837L);

    private static final long LightOnSurface = t1_2.d(4280492835L);

    private static final long Black = t1_2.d(4278190080L);
    /**
     * DarkPrimary is Black.
     */
    private static final long DarkPrimary = Black;
    private static final long DarkPrimaryVariant = t1_2.d(4281794739L);
    private static final long DarkSecondary = t1_2.d(4292927728L);
    private static final long DarkBackground = t1_2.d(4279966491L);
    private static final long DarkSurface = t1_2.d(4280492835L);

    /**
     * DarkOnSurface, DarkOnBackground and DarkOnPrimary all resolve to White through this chain.
     */
    private static final long DarkOnPrimary = White;
    private static final long DarkOnSecondary = t1_2.d(4282006074L);
    private static final long DarkOnBackground = DarkOnPrimary;
    private static final long DarkOnSurface = DarkOnBackground;

    private static final long Gray38 = t1_2.d(4281874488L);
    private static final long OceanBlue = t1_2.d(4280191205L);
    private static final long Gray75 = t1_2.d(4285887861L);
    private static final long LightCoral = t1_2.d(4294929259L);
    private static final long Lime = t1_2.d(4292667253L);
    private static final long Turquoise = t1_2.d(4280150454L);
    private static final long VividOrange = t1_2.d(4294917376L);
    private static final long Orchid = t1_2.d(4289415100L);
    private static final long Sunflower = t1_2.d(4294956367L);
    private static final long Mustard = t1_2.d(4294688813L);
    private static final long DeepPurple = t1_2.d(4286470082L);
    private static final long Salmon = t1_2.d(4294937189L);
    private static final long SkyCyan = t1_2.d(4283289825L);
    private static final long PastelGreen = t1_2.d(4289648001L);
    private static final long Rose = t1_2.d(4293673082L);
    private static final long Goldenrod = t1_2.d(4294953512L);
    private static final long BabyBlue = t1_2.d(4282557941L);
    private static final long Beige = t1_2.d(4290554532L);
    private static final long Raspberry = t1_2.d(4292352864L);
    private static final long Aquamarine = t1_2.d(4280723098L);
    private static final long Bronze = t1_2.d(4287458915L);
    private static final long AshGray = t1_2.d(4289773253L);
    private static final long Burgundy = t1_2.d(4290910299L);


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


    public static final m_2 darkColors(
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

        // Differs from lightColors only in passing false instead of true as the thirteenth
        // argument.
        return new m_2(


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
                false,
                null
        );

    }

    // Each set bit of mask replaces the matching argument with its default color.
    public static m_2 darkColors$default(long primary, long primaryVariant, long secondary, long secondaryVariant, long background, long surface, long error, long onPrimary, long onSecondary, long onBackground, long onSurface, long onError, int mask, Object marker) {
        // Mask bits follow parameter order: 1 is primary, 2 is primaryVariant, up to 2048 for
        // onError. Mask 0 keeps every argument, and 4095 uses every default. Mask 5 (1|4) replaces
        // only primary and secondary.
        long primaryColor = (mask & 1) != 0 ? DarkPrimary : primary;
        long primaryVariantColor = (mask & 2) != 0 ? DarkPrimaryVariant : primaryVariant;
        // secondaryColor is resolved before the call because bit 8 reuses it. With mask 12 (4|8),
        // both secondary and secondaryVariant become DarkSecondary.
        long secondaryColor = (mask & 4) != 0 ? DarkSecondary : secondary;
        // Defaults for error and onError are set inline here and have no named field.
        return darkColors(primaryColor, primaryVariantColor, secondaryColor, (mask & 8) != 0 ? secondaryColor : secondaryVariant, (mask & 16) != 0 ? DarkBackground : background, (mask & 32) != 0 ? DarkSurface : surface, (mask & 64) != 0 ? t1_2.d(4291782265L) : error, (mask & 128) != 0 ? DarkOnPrimary : onPrimary, (mask & 256) != 0 ? DarkOnSecondary : onSecondary, (mask & 512) != 0 ? DarkOnBackground : onBackground, (mask & 1024) != 0 ? DarkOnSurface : onSurface, (mask & 2048) != 0 ? r1_2.b.a() : onError);
    }

    public static final m_2 lightColors(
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
        return new m_2(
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
                true,
                null
        );
    }

    // Each set bit of mask replaces the matching argument with its default color.
    public static m_2 lightColors$default(long primary, long primaryVariant, long secondary, long secondaryVariant, long background, long surface, long error, long onPrimary, long onSecondary, long onBackground, long onSurface, long onError, int mask, Object marker) {
        // Unlike the dark variant, bit 8 uses a fixed color for secondaryVariant instead of the
        // resolved secondary. Bit meanings otherwise match darkColors$default.
        return lightColors((mask & 1) != 0 ? LightPrimary : primary, (mask & 2) != 0 ? LightPrimaryVariant : primaryVariant, (mask & 4) != 0 ? LightSecondary : secondary, (mask & 8) != 0 ? t1_2.d(4278290310L) : secondaryVariant, (mask & 16) != 0 ? LightBackground : background, (mask & 32) != 0 ? LightSurface : surface, (mask & 64) != 0 ? t1_2.d(4289724448L) : error, (mask & 128) != 0 ? LightOnPrimary : onPrimary, (mask & 256) != 0 ? LightOnSecondary : onSecondary, (mask & 512) != 0 ? LightOnBackground : onBackground, (mask & 1024) != 0 ? LightOnSurface : onSurface, (mask & 2048) != 0 ? r1_2.b.j() : onError);
    }
}
