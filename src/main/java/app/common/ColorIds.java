/*
 * Holds color ids as public static int fields that are not final. Readers therefore get the value
 * at run time rather than an inlined constant, and any code can reassign them.
 * ThemeConstants.themeColorList and Prefs.getTheme read several of these fields.
 */
package app.common;

public abstract class ColorIds {
    /**
     * Most of colorA through colorP and of the lowercase fields appear in
     * ThemeConstants.themeColorList. That list captures their values once, when ThemeConstants
     * initializes. Changing a field later leaves the list as it was.
     */
    public static int colorA = 2131099919;
    public static int colorB = 2131099920;
    public static int colorC = 2131099921;
    public static int colorD = 2131100582;
    public static int colorE = 2131100583;
    public static int colorF = 2131100586;
    public static int colorG = 2131100587;
    public static int colorH = 2131100640;
    public static int colorI = 2131100642;
    public static int colorJ = 2131100645;
    public static int colorK = 2131100646;
    public static int colorL = 2131100661;
    public static int colorM = 2131100663;
    public static int colorN = 2131100665;
    public static int colorO = 2131100727;
    public static int colorP = 2131100728;
    public static int colorLowerA = 2131099675;
    public static int colorLowerB = 2131099676;
    /**
     * Prefs.getTheme returns this value when no theme has been stored, so it acts as the default
     * theme id. It is also an entry of ThemeConstants.themeColorList.
     */
    public static int colorLowerC = 2131099699;
    public static int colorLowerD = 2131099700;
    public static int colorLowerE = 2131099701;
    public static int colorLowerF = 2131099702;
    public static int colorLowerG = 2131099709;
    public static int colorLowerH = 2131099710;
    public static int colorLowerI = 2131099720;
    public static int colorLowerJ = 2131099730;
    public static int colorLowerK = 2131099732;
    public static int colorLowerL = 2131099771;
    public static int colorLowerM = 2131099772;
    public static int colorLowerN = 2131099774;
    public static int colorLowerO = 2131099775;
    public static int colorLowerP = 2131099776;
    public static int colorLowerQ = 2131099777;
    public static int colorLowerR = 2131099899;
    public static int colorLowerS = 2131099900;
    public static int colorLowerT = 2131099901;
    public static int colorLowerU = 2131099902;
    public static int colorLowerV = 2131099908;
    public static int colorLowerW = 2131099909;
    public static int colorLowerX = 2131099912;
    public static int colorLowerY = 2131099913;
    public static int colorLowerZ = 2131099918;
    /**
     * Named color ids of the music pages, pinned to these values in res/values/public.xml.
     */
    public static int backgroundColor = 2131100928;
    public static int textColor = 2131100929;
}
