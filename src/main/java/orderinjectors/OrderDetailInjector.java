package orderinjectors;

import com.norbelia.total.activity.order.OrderDetailActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that OrderDetailActivityBase casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface OrderDetailInjector {
    void inject(OrderDetailActivity activity);
}
