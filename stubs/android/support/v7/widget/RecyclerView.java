// Stand-in for the support library (not served here): SmartRefreshLayout 2.1.0 (served) was built against it
// and names this class; it is the AndroidX class of the same name.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
