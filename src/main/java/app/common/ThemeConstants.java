/*
 * Keeps theme tables and one shared listener in static fields: two four-entry arrays of icon and
 * string ids, a forty-entry list of color ids, and a list of step values. The tables copy the id
 * fields' values when the class initializes.
 */
package app.common;

import java.util.Arrays;
import java.util.List;

import listener.SongClickListener;

public abstract class ThemeConstants {
    /**
     * Mutable and process-wide: it starts null, and whatever is assigned last is what every reader
     * sees.
     */
    public static SongClickListener songClickListener;

    /**
     * Both arrays have four entries. The final modifier fixes only the reference, so elements can
     * still be overwritten.
     */
    public final static int[] themeIconIds = {DrawableIds.drawableN, DrawableIds.drawableB, DrawableIds.drawableM, DrawableIds.drawableP};
    public final static int[] themeColorIds = {StringIds.stringLowerU, StringIds.stringLowerS, StringIds.stringLowerR, StringIds.stringLowerT};
    /**
     * Raw fixed-size list of forty boxed ids, so get returns Object and needs a cast. set works,
     * but add or remove throws UnsupportedOperationException. colorJ sits at indexes 0 and 4, and
     * colorK at 20 and 24.
     */
    public final static List themeColorList =  Arrays.asList(
            ColorIds.colorJ, ColorIds.colorF, ColorIds.colorH, ColorIds.colorLowerP,
            ColorIds.colorJ, ColorIds.colorLowerV, ColorIds.colorLowerC, ColorIds.colorLowerX,
            ColorIds.colorLowerL, ColorIds.colorM, ColorIds.colorLowerR, ColorIds.colorLowerZ,
            ColorIds.colorB, ColorIds.colorO, ColorIds.colorLowerA, ColorIds.colorD,
            ColorIds.colorLowerN, ColorIds.colorLowerG, ColorIds.colorLowerT, ColorIds.colorLowerE,
            ColorIds.colorK, ColorIds.colorG, ColorIds.colorI, ColorIds.colorLowerQ,
            ColorIds.colorK, ColorIds.colorLowerW, ColorIds.colorLowerD, ColorIds.colorLowerY,
            ColorIds.colorLowerM, ColorIds.colorN, ColorIds.colorLowerS, ColorIds.colorA,
            ColorIds.colorC, ColorIds.colorP, ColorIds.colorLowerB, ColorIds.colorE,
            ColorIds.colorLowerO, ColorIds.colorLowerH, ColorIds.colorLowerU, ColorIds.colorLowerF);

    /**
     * Nineteen boxed ints rising from 5 to 100, also raw and fixed-size.
     */
    public final static List stepValues =  Arrays.asList(
            5,10,15,20,25,
            30,35,40,45,50,
            55,65,70,75,80,
            85,90,95,100);

}
