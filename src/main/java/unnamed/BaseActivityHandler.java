/*
 * Handler that forwards every message, after the base Handler processing, to the BaseActivity it
 * was built with. The no-argument Handler constructor binds it to the creating thread's Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.jalvaza.weibo.ui.BaseActivity;

public class BaseActivityHandler extends Handler {
    final BaseActivity activity;

    public BaseActivityHandler(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.handleMessage(msg);
    }
}
