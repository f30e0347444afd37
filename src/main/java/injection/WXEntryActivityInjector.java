package injection;

import com.norbelia.music.player.wxapi.WXEntryActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseWXEntryActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface WXEntryActivityInjector {
    void injectWXEntry(WXEntryActivity activity);
}
