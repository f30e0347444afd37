package generated;

import com.norbelia.total.activity.VipOpenActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseVipOpenActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface VipOpenActivityInjector {
    void injectVipOpen(VipOpenActivity activity);
}
