package generated;

import com.norbelia.total.activity.AGFeedBackActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseFeedBackActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface FeedBackActivityInjector {
    void injectFeedBack(AGFeedBackActivity activity);
}
