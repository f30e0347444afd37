/*
 * Holds drawable ids as public, non-final static ints that any code may reassign.
 * ThemeConstants.themeIconIds reads drawableN, drawableB, drawableM and drawableP, in that order,
 * when ThemeConstants initializes.
 */
package app.common;

public abstract class DrawableIds {
    public static int drawableA = 2131231033;
    public static int drawableB = 2131231036;
    public static int drawableC = 2131231050;
    public static int drawableD = 2131231051;
    public static int drawableE = 2131231052;
    public static int drawableF = 2131231053;
    public static int drawableG = 2131231054;
    public static int drawableH = 2131231055;
    public static int drawableI = 2131231057;
    public static int drawableJ = 2131231061;
    public static int drawableK = 2131231063;
    public static int drawableL = 2131231064;
    public static int drawableM = 2131231073;
    /**
     * First entry of ThemeConstants.themeIconIds. That array holds a copy of this value, so
     * reassigning the field later does not change it.
     */
    public static int drawableN = 2131231084;
    public static int drawableO = 2131231086;
    public static int drawableP = 2131231094;
    public static int drawableQ = 2131231098;
    public static int drawableR = 2131231099;
    public static int drawableS = 2131231100;
    /**
     * Named drawable ids of the music pages, pinned to these values in res/values/public.xml.
     */
    public static int defaultCover = 2131231232;
}
