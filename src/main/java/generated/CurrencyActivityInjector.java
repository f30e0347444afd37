package generated;

import com.norbelia.total.activity.AGCurrencyActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseCurrencyActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface CurrencyActivityInjector {
    void injectCurrency(AGCurrencyActivity activity);
}
