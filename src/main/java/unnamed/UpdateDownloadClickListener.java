/*
 * Click listener that starts a DownloadTask for the update's downloadUrl and then closes the
 * update dialog.
 */
package unnamed;

import android.view.View;

import com.jalvaza.weibo.model.response.CheckUpdateResponse;
import com.jalvaza.weibo.ui.SettingActivity;

public class  UpdateDownloadClickListener  implements View.OnClickListener{
	private final CheckUpdateResponse response;
	final SettingActivity activity;
	public UpdateDownloadClickListener(SettingActivity activity,CheckUpdateResponse response){
		this.activity= activity;
		this.response = response;
	}
	
	@Override
	public void onClick(View v) {
		// An exception from building or starting the task is only printed, and dismiss is skipped,
		// so the dialog stays open.
		try {
			new DownloadTask(11,0,response.downloadUrl,"3G精灵",SettingActivity.getContext(activity)).start();
			SettingActivity.getUpdateDialog(activity).dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
