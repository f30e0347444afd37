// Stand-in for the support library (not served here): SmartRefreshLayout 2.1.0 (served) was built against it
// and names this class; it is the AndroidX class of the same name.
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }
}
