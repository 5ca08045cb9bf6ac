/*
 * Worker thread that runs AutoClassifier.classify off the caller's thread. It passes the settings
 * activity's context, handler and database plus the activity itself; the caller must call start().
 */
package unnamed;

import com.jalvaza.weibo.ui.SettingActivity;

public class SettingLoadThread extends Thread{
  final SettingActivity activity;
  
  public SettingLoadThread(SettingActivity activity){
    this.activity = activity;
  }
  
  @Override
  public void run() {
    super.run();
    AutoClassifier.classify(SettingActivity.getContext(activity), activity.handler, activity, SettingActivity.getDatabase(activity));
  }

}
