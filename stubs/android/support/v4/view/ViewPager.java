// Stand-in for the support library class of the same name: SmartRefreshLayout 2.1.0 (served) was built
// against the support library and names it; on AndroidX the same class is androidx.viewpager.widget.ViewPager.
package android.support.v4.view;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(android.content.Context context) {
        super(context);
    }
}
