/*
 * Checkbox listener that stores the inverse of the checked state under "isonly_wifidown" in the
 * "sys_parameter" preferences.
 */
package unnamed;

import android.widget.CompoundButton;

import com.jalvaza.weibo.ui.SettingActivity;

public class WifiOnlyToggleListener implements CompoundButton.OnCheckedChangeListener{
  final  SettingActivity  activity;
  
  public WifiOnlyToggleListener(SettingActivity activity){
    this.activity=activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
     // Checked writes false and unchecked writes true; nothing else is refreshed here.
     if(isChecked){
       PrefsUtil.put(SettingActivity.getContext(activity), "sys_parameter", "isonly_wifidown", false);
     }else{
       PrefsUtil.put(SettingActivity.getContext(activity), "sys_parameter", "isonly_wifidown", true);
     }
  }

}
