package generated;

import com.norbelia.total.activity.AGDebugActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseDebugActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface DebugActivityInjector {
    void injectDebug(AGDebugActivity activity);
}
