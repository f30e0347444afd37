/*
 * Abstract, empty-bodied type joining four interfaces; shares yj.a_2 with the other bases.
 */
package app.common;

public abstract class BaseDialog2 implements qj.b_2, vj.a_2.a_3,
        vj.b_2.d_2, yj.a_2 {

}
