package integralinjectors;

import com.norbelia.total.activity.integral.WithDrawActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that WithDrawActivityBase casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface WithDrawInjector {
    void inject(WithDrawActivity activity);
}
