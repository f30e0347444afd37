package app.common;

/**
 * The single field is public, static and reassignable by any class.
 */
public abstract class RawIds {
    public static int rawA = 2131689482;
}
