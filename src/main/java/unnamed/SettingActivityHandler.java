/*
 * Handler that passes every message, after base processing, to SettingActivity.handleMessage on
 * the Looper of the thread that created it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.jalvaza.weibo.ui.SettingActivity;

public class SettingActivityHandler extends Handler{
  final SettingActivity activity;
  
  public SettingActivityHandler(SettingActivity activity){
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    activity.handleMessage(msg);
  }

}
