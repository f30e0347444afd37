package activityinjectors;

import com.norbelia.total.activity.AGPersonalInformationActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that PersonalInformationHiltActivity casts its activity component
 * to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface PersonalInformationEntryPoint {
    void inject(AGPersonalInformationActivity activity);
}
