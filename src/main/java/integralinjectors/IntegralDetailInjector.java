package integralinjectors;

import com.norbelia.total.activity.integral.IntegralDetailActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that IntegralDetailActivityBase casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface IntegralDetailInjector {
    void inject(IntegralDetailActivity activity);
}
