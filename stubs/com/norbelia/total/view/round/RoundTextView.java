// Stand-in for FlycoRoundView's RoundTextView (com.flyco.roundview, a JCenter-era library not
// served here; the app keeps its copy under com.norbelia.total.view.round): a TextView with a
// rounded background drawn by its RoundViewDelegate.
package com.norbelia.total.view.round;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RoundTextView extends AppCompatTextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
        delegate.setBgSelector();
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) delegate.setBgSelector();
    }
}
