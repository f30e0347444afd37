package injection;

import com.norbelia.music.player.wxapi.WXPayEntryActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Members-injection entry point that BaseWXPayEntryActivity casts its activity component to.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface WXPayEntryActivityInjector {
    void injectWXPay(WXPayEntryActivity activity);
}
