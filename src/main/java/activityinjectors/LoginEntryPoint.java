package activityinjectors;

import com.norbelia.total.activity.AGLoginActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that LoginHiltActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface LoginEntryPoint {
    void inject(AGLoginActivity activity);
}
