/*
 * Receiver that passes screen-on and screen-off broadcasts to FloatingMenuHelper with the
 * receiving context; any other action does nothing. The public constructor's second argument is
 * ignored. Each check calls equals on the constant rather than on the action, so a null action
 * causes no error.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvaza.weibo.appli.BSApplication;

public class ScreenStateReceiver extends BroadcastReceiver {

    final BSApplication app;

    private ScreenStateReceiver(BSApplication application) {
        this.app = application;
    }

    public ScreenStateReceiver(BSApplication application, ScreenStateReceiver unused) {
        this(application);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            FloatingMenuHelper.onScreenOn(context);
        }
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            FloatingMenuHelper.onScreenOff(context);
        }
    }
}
