/*
 * Abstract, empty-bodied type joining four interfaces, FragmentEntryPoint among them.
 */
package app.common;

import ui.fragments.FragmentEntryPoint;

public abstract class BaseAdapter implements qj.c_2,
        uj.a_2.b_2, yj.a_2, FragmentEntryPoint {

}
