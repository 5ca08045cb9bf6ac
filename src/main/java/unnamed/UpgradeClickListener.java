/*
 * On click, starts a DownloadTask for the response's downloadUrl with the activity's context, then
 * dismisses the update dialog. An exception from either step is only logged, and if starting the
 * download fails, the dialog stays open.
 */
package unnamed;

import android.view.View;

import com.jalvaza.weibo.disc.DiscActivity;
import com.jalvaza.weibo.model.response.CheckUpdateResponse;

public class UpgradeClickListener implements View.OnClickListener {

	final DiscActivity activity;

	private final CheckUpdateResponse response;
	
	public UpgradeClickListener(DiscActivity discActivity, CheckUpdateResponse response) {
		activity = discActivity;
		this.response=response;
	}

	@Override
	public void onClick(View view) {
		try {
			new DownloadTask(11, 0, response.downloadUrl, "3G精灵", DiscActivity.getContext(activity)).start();
			DiscActivity.getUpdateDialog(activity).dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
