/*
 * Click listener for the dialog buttons. Action 0 resets AppGlobals.updateCheckState to 0 and
 * dismisses the update dialog. Any other action sets the activity's request id to 0 and finishes
 * the activity.
 */
package unnamed;

import android.view.View;

import com.jalvaza.weibo.disc.DiscActivity;

public class  DiscDialogClickListener implements View.OnClickListener {

	final DiscActivity activity;

	private final int action;
	
	public DiscDialogClickListener(DiscActivity discActivity, int action) {
		activity = discActivity;
		this.action=action;
	}

	@Override
	public void onClick(View view) {

		if (action==0) {
			AppGlobals.updateCheckState=0;
			DiscActivity.getUpdateDialog(activity).dismiss();
		} else {
			DiscActivity.setRequestId(activity,0);
			activity.finish();
		}
	}

	

}
