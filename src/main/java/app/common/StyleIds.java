/*
 * Holds style ids as public, non-final static ints in two lettered groups, with the lowercase ones
 * numerically below the uppercase ones. Since the fields are not final, readers see the current
 * value at run time and any code could reassign one.
 */
package app.common;

public abstract class StyleIds {
    /**
     * Values rise by one from styleA to styleL, twelve fields in all.
     */
    public static int styleA = 2132017490;
    public static int styleB = 2132017491;
    public static int styleC = 2132017492;
    public static int styleD = 2132017493;
    public static int styleE = 2132017494;
    public static int styleF = 2132017495;
    public static int styleG = 2132017496;
    public static int styleH = 2132017497;
    public static int styleI = 2132017498;
    public static int styleJ = 2132017499;
    public static int styleK = 2132017500;
    public static int styleL = 2132017501;
    /**
     * The lowercase group ends at styleLowerZ with the value just below styleA, so the two groups
     * together form one ascending run, lowercase first.
     */
    public static int styleLowerA = 2132017463;
    public static int styleLowerB = 2132017464;
    public static int styleLowerC = 2132017465;
    public static int styleLowerD = 2132017466;
    public static int styleLowerE = 2132017467;
    public static int styleLowerF = 2132017468;
    public static int styleLowerG = 2132017469;
    public static int styleLowerH = 2132017470;
    public static int styleLowerI = 2132017471;
    public static int styleLowerJ = 2132017472;
    public static int styleLowerK = 2132017473;
    public static int styleLowerL = 2132017474;
    public static int styleLowerM = 2132017475;
    public static int styleLowerN = 2132017476;
    public static int styleLowerO = 2132017478;
    public static int styleLowerP = 2132017479;
    public static int styleLowerQ = 2132017480;
    public static int styleLowerR = 2132017481;
    public static int styleLowerS = 2132017482;
    public static int styleLowerT = 2132017483;
    public static int styleLowerU = 2132017484;
    public static int styleLowerV = 2132017485;
    public static int styleLowerW = 2132017486;
    public static int styleLowerX = 2132017487;
    public static int styleLowerY = 2132017488;
    public static int styleLowerZ = 2132017489;
}
