// Stand-in for the support library class of the same name: SmartRefreshLayout 2.1.0 (served) was built
// against the support library and names it; on AndroidX the same class is androidx.core.widget.NestedScrollView.
package android.support.v4.widget;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(android.content.Context context) {
        super(context);
    }
}
