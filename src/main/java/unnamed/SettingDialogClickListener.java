package unnamed;

import android.view.View;

import com.jalvaza.weibo.ui.SettingActivity;

public class  SettingDialogClickListener  implements View.OnClickListener{
	final SettingActivity activity;
	private final int actionType;
  public SettingDialogClickListener(SettingActivity activity,int actionType){
    this.activity= activity;
    this.actionType = actionType;
  }
 
	
	@Override
	public void onClick(View v) {
		// Type 0 resets the update-check state and closes the update dialog. Any other value clears the
		// update request id and finishes the activity.
		if(actionType ==0){
			AppGlobals.updateCheckState=0;
			SettingActivity.getUpdateDialog(activity).dismiss();
		}else{
			SettingActivity.setUpdateRequestId(activity, 0);
			activity.finish();
		}
	}

}
