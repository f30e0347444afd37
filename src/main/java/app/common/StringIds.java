/*
 * Holds string ids as public, non-final static ints: a lettered group, then a named group whose
 * values rise by one from songs to lrcEmpty, eighteen fields in all.
 */
package app.common;

public abstract class StringIds {
    public static int stringA = 2131952710;
    public static int stringB = 2131952711;
    public static int stringC = 2131952774;
    public static int stringLowerA = 2131951657;
    public static int stringLowerB = 2131951670;
    public static int stringLowerC = 2131951861;
    public static int stringLowerD = 2131951862;
    public static int stringLowerE = 2131951863;
    public static int stringLowerF = 2131951867;
    public static int stringLowerG = 2131951871;
    public static int stringLowerH = 2131951872;
    public static int stringLowerI = 2131951873;
    public static int stringLowerJ = 2131951874;
    public static int stringLowerK = 2131951875;
    public static int stringLowerL = 2131951876;
    public static int stringLowerM = 2131951878;
    public static int stringLowerN = 2131951879;
    public static int stringLowerO = 2131951880;
    public static int stringLowerP = 2131951882;
    public static int stringLowerQ = 2131951984;
    /**
     * stringLowerR through stringLowerU hold four consecutive values and make up
     * ThemeConstants.themeColorIds, ordered there as U, S, R, T. That array keeps copies taken
     * when ThemeConstants initializes.
     */
    public static int stringLowerR = 2131952145;
    public static int stringLowerS = 2131952146;
    public static int stringLowerT = 2131952147;
    public static int stringLowerU = 2131952148;
    public static int stringLowerV = 2131952514;
    public static int stringLowerW = 2131952520;
    public static int stringLowerX = 2131952556;
    public static int stringLowerY = 2131952702;
    public static int stringLowerZ = 2131952709;
    /**
     * Named string ids of the music pages, pinned to these values in res/values/public.xml.
     */
    public static int songs = 2131952896;
    public static int albums = 2131952897;
    public static int deleteConfirm = 2131952898;
    public static int deleteConfirmNoPermission = 2131952899;
    public static int deleteSuccess = 2131952900;
    public static int deleteFailed = 2131952901;
    public static int permissionDenied = 2131952902;
    /**
     * A string id. ViewIds.title has the same name but a different value and names a view, so the
     * two must not be swapped. The same holds for duration.
     */
    public static int title = 2131952903;
    public static int artist = 2131952904;
    public static int albumArtist = 2131952905;
    public static int album = 2131952906;
    public static int genre = 2131952907;
    public static int path = 2131952908;
    public static int trackNumber = 2131952909;
    public static int year = 2131952910;
    public static int duration = 2131952911;
    public static int dateAdded = 2131952912;
    public static int lrcEmpty = 2131952913;
}
