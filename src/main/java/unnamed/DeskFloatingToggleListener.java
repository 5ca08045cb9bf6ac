/*
 * Checkbox listener on the settings screen that stores the inverse of the checked state under
 * "isshow_deskfloating" in the "sys_parameter" preferences. It then refreshes FloatingMenuHelper
 * with the application context and shows a toast.
 */
package unnamed;

import android.widget.CompoundButton;

import com.jalvaza.weibo.ui.SettingActivity;

public class DeskFloatingToggleListener implements CompoundButton.OnCheckedChangeListener{
  final  SettingActivity  activity;
  public DeskFloatingToggleListener(SettingActivity activity){
    this.activity=activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Checked stores false and unchecked stores true; both branches refresh the floating menu
    // after the preference is written.
    if(isChecked){
      PrefsUtil.put(SettingActivity.getContext(activity), "sys_parameter", "isshow_deskfloating", false);
      FloatingMenuHelper.refresh(activity.getApplicationContext());
      ToastUtil.show(SettingActivity.getContext(activity), "已关闭");
    }else{
      PrefsUtil.put(SettingActivity.getContext(activity), "sys_parameter", "isshow_deskfloating", true);
      FloatingMenuHelper.refresh(activity.getApplicationContext());
      ToastUtil.show(SettingActivity.getContext(activity), "已开启");
    }
  }


}
