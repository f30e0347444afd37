package generated;

import com.norbelia.total.activity.AGLanguageComposeActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseLanguageComposeActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface LanguageComposeActivityInjector {
    void injectLanguageCompose(AGLanguageComposeActivity activity);
}
