// Stand-in for the support library class of the same name: SmartRefreshLayout 2.1.0 (served) was built
// against the support library and names it; on AndroidX the same class is androidx.core.view.ScrollingView.
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
