package generated;

import com.norbelia.total.activity.AGFeedbackListActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseFeedbackListActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface FeedbackListActivityInjector {
    void injectFeedbackList(AGFeedbackListActivity activity);
}
