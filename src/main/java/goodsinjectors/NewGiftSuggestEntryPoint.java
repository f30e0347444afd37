package goodsinjectors;

import com.norbelia.total.activity.goods.NewGiftSuggestActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that NewGiftSuggestHiltActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface NewGiftSuggestEntryPoint {
    void inject(NewGiftSuggestActivity activity);
}
