package integralinjectors;

import com.norbelia.total.activity.integral.IntegralActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that IntegralActivityBase casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface IntegralInjector {
    void inject(IntegralActivity activity);
}
