package generated;

import com.norbelia.total.activity.AGAccountAndSafeActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseAccountAndSafeActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface AccountAndSafeActivityInjector {
    void injectAccountAndSafe(AGAccountAndSafeActivity activity);
}
