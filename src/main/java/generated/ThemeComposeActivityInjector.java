package generated;

import com.norbelia.total.activity.AGThemeComposeActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseThemeComposeActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ThemeComposeActivityInjector {
    void injectThemeCompose(AGThemeComposeActivity activity);
}
