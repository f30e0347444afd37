package generated;

import com.norbelia.total.activity.AGContactActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseContactActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ContactActivityInjector {
    void injectContact(AGContactActivity activity);
}
