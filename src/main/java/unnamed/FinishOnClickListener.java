/*
 * Click listener that closes the given URLDownloadingActivity by calling finish, whichever view
 * was clicked.
 */
package unnamed;

import android.view.View;

import com.jalvaza.weibo.disc.URLDownloadingActivity;

public class FinishOnClickListener implements View.OnClickListener{
	final URLDownloadingActivity activity;
	
	public FinishOnClickListener(URLDownloadingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
