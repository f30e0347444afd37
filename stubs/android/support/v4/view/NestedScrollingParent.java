// Stand-in for the support library's NestedScrollingParent: SmartRefreshLayout 2.1.0 (served) was
// built against the support library and names this interface; on AndroidX it is the same interface.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
