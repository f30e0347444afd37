// Stand-in for the support library class of the same name: SmartRefreshLayout 2.1.0 (served) was built
// against the support library and names it; on AndroidX the same class is androidx.core.view.ViewCompat (its static methods).
package android.support.v4.view;

public class ViewCompat extends androidx.core.view.ViewCompat {
}
