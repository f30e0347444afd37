package app.common;

/**
 * The single field is public, static and reassignable by any class.
 */
public abstract class RawIds {
    public static int rawA = 2131689482;
    /**
     * Named menu ids of the music pages, pinned to these values in res/values/public.xml.
     */
    public static int songMenu = 2131689504;
}
