/*
 * Holds a single int id, attrA, in a public static field that is not final.
 */
package app.common;

public abstract class AttrIds {
    public static int attrA = 2130968944;
}
