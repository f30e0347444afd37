/*
 * Abstract, empty-bodied type that only joins three interfaces, yj.a_2 among them.
 */
package app.common;

public abstract class BaseScreen implements qj.d_2, uj.c_2.c_3, yj.a_2 {
}
