/*
 * Click listener that dismisses the settings activity's floatingUseDialog; that field must be set
 * before a click arrives.
 */
package unnamed;

import android.view.View;

import com.jalvaza.weibo.ui.SettingActivity;

public class DismissDialogListener implements View.OnClickListener{
  final SettingActivity activity;
  public DismissDialogListener(SettingActivity activity){
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    this.activity.floatingUseDialog.dismiss();
  }
}
