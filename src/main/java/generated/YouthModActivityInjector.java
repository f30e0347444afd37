package generated;

import com.norbelia.total.activity.YouthModActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseYouthModActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface YouthModActivityInjector {
    void injectYouthMod(YouthModActivity activity);
}
