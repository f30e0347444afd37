package activityinjectors;

import com.norbelia.total.activity.AGMarketActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that MarketHiltActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface MarketEntryPoint {
    void inject(AGMarketActivity activity);
}
