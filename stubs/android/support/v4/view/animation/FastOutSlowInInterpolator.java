// Stand-in for the support library class of the same name: SmartRefreshLayout 2.1.0 (served) was built
// against the support library and names it; on AndroidX the same class is androidx.interpolator.view.animation.FastOutSlowInInterpolator.
package android.support.v4.view.animation;

public class FastOutSlowInInterpolator extends androidx.interpolator.view.animation.FastOutSlowInInterpolator {
}
