package integralinjectors;

import com.norbelia.total.activity.integral.WithdrawHistoryActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that WithdrawHistoryActivityBase casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface WithdrawHistoryInjector {
    void inject(WithdrawHistoryActivity activity);
}
