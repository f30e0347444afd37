package goodsinjectors;

import com.norbelia.total.activity.goods.GoodsDetailActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that GoodsDetailHiltActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface GoodsDetailEntryPoint {
    void inject(GoodsDetailActivity activity);
}
