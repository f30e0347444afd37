package goodsinjectors;

import com.norbelia.total.activity.goods.GiftExchangeActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that GiftExchangeHiltActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface GiftExchangeEntryPoint {
    void inject(GiftExchangeActivity activity);
}
