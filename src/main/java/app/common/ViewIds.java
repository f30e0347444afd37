/*
 * Holds view ids as public, non-final static ints: several lettered groups, some with a 0 suffix,
 * then a named group. Values are not sorted by field name across groups, so field order says
 * nothing about which value is larger. The named group rises by one from toolbar to menuShare,
 * thirty-seven fields in all.
 */
package app.common;

public abstract class ViewIds {
    public static int viewA = 2131362128;
    public static int viewB = 2131362129;
    public static int viewC = 2131362130;
    public static int viewD = 2131362131;
    public static int viewE = 2131362132;
    public static int viewF = 2131362133;
    public static int viewG = 2131362159;
    public static int viewH = 2131362160;
    public static int viewI = 2131362188;
    public static int viewJ = 2131362312;
    public static int viewK = 2131362371;
    public static int viewL = 2131362373;
    public static int viewM = 2131362528;
    public static int viewN = 2131362614;
    public static int viewO = 2131362648;
    public static int viewP = 2131362695;
    public static int viewQ = 2131362697;
    public static int viewR = 2131362698;
    public static int viewS = 2131362700;
    public static int viewT = 2131362701;
    public static int viewU = 2131362702;
    public static int viewV = 2131362703;
    public static int viewW = 2131362704;
    public static int viewX = 2131362705;
    public static int viewY = 2131362706;
    public static int viewZ = 2131362707;
    /**
     * viewA0 to viewI0 hold the highest values of the lettered fields, above every lowercase
     * 0-suffixed field.
     */
    public static int viewA0 = 2131363135;
    public static int viewB0 = 2131363188;
    public static int viewC0 = 2131363190;
    public static int viewD0 = 2131363207;
    public static int viewE0 = 2131363221;
    public static int viewF0 = 2131363351;
    public static int viewG0 = 2131363381;
    public static int viewH0 = 2131363435;
    public static int viewI0 = 2131363436;
    /**
     * The lowercase group's values all lie below viewA, with viewLowerX to viewLowerZ directly
     * preceding viewA's value. viewLowerA0 onward lie between viewZ and viewA0.
     */
    public static int viewLowerA = 2131361825;
    public static int viewLowerB = 2131361826;
    public static int viewLowerC = 2131361827;
    public static int viewLowerD = 2131361887;
    public static int viewLowerE = 2131361906;
    public static int viewLowerF = 2131361907;
    public static int viewLowerG = 2131361908;
    public static int viewLowerH = 2131361909;
    public static int viewLowerI = 2131361911;
    public static int viewLowerJ = 2131361912;
    public static int viewLowerK = 2131361913;
    public static int viewLowerL = 2131361914;
    public static int viewLowerM = 2131361915;
    public static int viewLowerN = 2131361916;
    public static int viewLowerO = 2131361937;
    public static int viewLowerP = 2131361938;
    public static int viewLowerQ = 2131361939;
    public static int viewLowerR = 2131361943;
    public static int viewLowerS = 2131361968;
    public static int viewLowerT = 2131362010;
    public static int viewLowerU = 2131362061;
    public static int viewLowerV = 2131362064;
    public static int viewLowerW = 2131362079;
    public static int viewLowerX = 2131362125;
    public static int viewLowerY = 2131362126;
    public static int viewLowerZ = 2131362127;
    public static int viewLowerA0 = 2131362712;
    public static int viewLowerB0 = 2131362713;
    public static int viewLowerC0 = 2131362723;
    public static int viewLowerD0 = 2131362748;
    public static int viewLowerE0 = 2131362762;
    public static int viewLowerF0 = 2131362825;
    public static int viewLowerG0 = 2131362826;
    public static int viewLowerH0 = 2131362882;
    public static int viewLowerI0 = 2131362903;
    public static int viewLowerJ0 = 2131362935;
    public static int viewLowerK0 = 2131362983;
    public static int viewLowerL0 = 2131362993;
    public static int viewLowerM0 = 2131363009;
    public static int viewLowerN0 = 2131363025;
    public static int viewLowerO0 = 2131363032;
    public static int viewLowerP0 = 2131363055;
    public static int viewLowerQ0 = 2131363056;
    public static int viewLowerR0 = 2131363057;
    public static int viewLowerS0 = 2131363066;
    public static int viewLowerT0 = 2131363067;
    public static int viewLowerU0 = 2131363068;
    public static int viewLowerV0 = 2131363069;
    public static int viewLowerW0 = 2131363070;
    public static int viewLowerX0 = 2131363071;
    public static int viewLowerY0 = 2131363072;
    public static int viewLowerZ0 = 2131363122;
    /**
     * Named view ids of the music pages, pinned to these values in res/values/public.xml.
     */
    public static int toolbar = 2131364864;
    public static int permissionButton = 2131364865;
    public static int emptyText = 2131364866;
    public static int permissionTip = 2131364867;
    public static int albumList = 2131364868;
    public static int artistList = 2131364869;
    public static int songList = 2131364870;
    public static int shuffleButton = 2131364871;
    public static int search = 2131364872;
    public static int openIntegral = 2131364873;
    /**
     * Sort ids come in five pairs, each plain id directly followed by its Reversed twin at the
     * next value: title, count, year, album count and artist.
     */
    public static int sortTitle = 2131364874;
    public static int sortTitleReversed = 2131364875;
    public static int sortCount = 2131364876;
    public static int sortCountReversed = 2131364877;
    public static int sortYear = 2131364878;
    public static int sortYearReversed = 2131364879;
    public static int sortAlbumCount = 2131364880;
    public static int sortAlbumCountReversed = 2131364881;
    public static int sortArtist = 2131364882;
    public static int sortArtistReversed = 2131364883;
    public static int coverImage = 2131364884;
    public static int albumTitle = 2131364885;
    public static int albumSubtitle = 2131364886;
    public static int itemContainer = 2131364887;
    public static int coverTitle = 2131364888;
    public static int songTitle = 2131364889;
    public static int songSubtitle = 2131364890;
    public static int songContainer = 2131364891;
    public static int cover = 2131364892;
    /**
     * A view id. StringIds.duration shares the name but holds a different value, so the two are
     * not interchangeable.
     */
    public static int duration = 2131364893;
    /**
     * Same split as duration: StringIds.title is a separate string id with another value.
     */
    public static int title = 2131364894;
    public static int detail = 2131364895;
    /**
     * A view id, not to be confused with LayoutIds.songItem, which is a layout id with a different
     * value.
     */
    public static int songItem = 2131364896;
    public static int more = 2131364897;
    /**
     * menuDelete, menuDetail and menuShare take the top three values of the named run.
     */
    public static int menuDelete = 2131364898;
    public static int menuDetail = 2131364899;
    public static int menuShare = 2131364900;
}
