package expressinjectors;

import com.norbelia.total.activity.express.ExpressActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that ExpressHiltActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ExpressEntryPoint {
    void inject(ExpressActivity activity);
}
