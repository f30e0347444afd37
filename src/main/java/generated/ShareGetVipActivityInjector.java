package generated;

import com.norbelia.total.activity.AGShareGetVipActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseShareGetVipActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ShareGetVipActivityInjector {
    void injectShareGetVip(AGShareGetVipActivity activity);
}
