/*
 * Reads the prompt's app info through the activity and starts a download under the hash of the
 * intent's package extra. It then finishes the activity, so the prompt closes while the download
 * goes on.
 */
package unnamed;

import android.view.View;

import com.jalvaza.weibo.disc.URLDownloadingActivity;

/**
 * Confirm button of the download prompt: starts the download of the prompt's app and closes it.
 */
public class URLDownloadConfirmListener implements View.OnClickListener {

	final URLDownloadingActivity activity;

	public URLDownloadConfirmListener(URLDownloadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DiscIconInfo info = URLDownloadingActivity.getAppInfo(activity);
		new DownloadTask(activity.getIntent().getStringExtra("packageName").hashCode(), 0, info.downloadUrl, info.name, activity).start();
		activity.finish();
	}
}
