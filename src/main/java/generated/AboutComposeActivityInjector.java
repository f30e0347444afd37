package generated;

import com.norbelia.total.activity.AGAboutComposeActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseAboutComposeActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface AboutComposeActivityInjector {
    void injectAboutCompose(AGAboutComposeActivity activity);
}
