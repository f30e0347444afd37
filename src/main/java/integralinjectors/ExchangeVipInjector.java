package integralinjectors;

import com.norbelia.total.activity.integral.ExchangeVipActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that ExchangeVipActivityBase casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ExchangeVipInjector {
    void inject(ExchangeVipActivity activity);
}
