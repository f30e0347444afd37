/*
 * Holds layout ids as public, non-final static ints: a lettered group, then a named group whose
 * values rise by one from fragmentSongs to coverItem.
 */
package app.common;

public abstract class LayoutIds {
    public static int layoutA = 2131558446;
    public static int layoutB = 2131558453;
    public static int layoutC = 2131558454;
    public static int layoutD = 2131558505;
    public static int layoutE = 2131558508;
    public static int layoutF = 2131558519;
    public static int layoutG = 2131558520;
    public static int layoutH = 2131558522;
    public static int layoutI = 2131558535;
    public static int layoutJ = 2131558536;
    public static int layoutK = 2131558538;
    public static int layoutL = 2131558539;
    public static int layoutM = 2131558542;
    public static int layoutN = 2131558545;
    public static int layoutO = 2131558546;
    public static int layoutP = 2131558547;
    public static int layoutQ = 2131558572;
    public static int layoutR = 2131558576;
    public static int layoutS = 2131558578;
    public static int layoutT = 2131558581;
    /**
     * Named layout ids of the music pages, pinned to these values in res/values/public.xml.
     */
    public static int fragmentSongs = 2131558656;
    public static int fragmentArtists = 2131558657;
    public static int fragmentAlbums = 2131558658;
    /**
     * A layout id, distinct from ViewIds.songItem, which is a view id with another value, so the
     * two are not interchangeable.
     */
    public static int songItem = 2131558659;
    public static int artistItem = 2131558660;
    public static int albumItem = 2131558661;
    public static int coverItem = 2131558662;
}
