package orderinjectors;

import com.norbelia.total.activity.order.AGOrderListActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that AGOrderListActivityBase casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface AGOrderListInjector {
    void inject(AGOrderListActivity activity);
}
