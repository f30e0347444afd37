// Stand-in for the empty-state view of the points-history and order-list screens (the library is
// EmptyState, which is not served here):
// a container for the "nothing here" content that the layout puts inside it, shown with an
// entrance animation.
package com.github.farzadfarazmand.emptystate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class EmptyState extends FrameLayout {

    public EmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the view visible and plays the animation resource with the interpolator. */
    public void show(int animRes, Interpolator interpolator) {
        setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        animation.setInterpolator(interpolator);
        startAnimation(animation);
    }
}
