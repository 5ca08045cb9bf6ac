/*
 * Each click starts SettingActivity from the disc activity with two String extras: isSecond set to
 * "true" and NAVIGATE_VT set to &vt=2.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.jalvaza.weibo.disc.DiscActivity;
import com.jalvaza.weibo.ui.SettingActivity;

/**
 * The settings button of the disc's tip panel: opens the settings screen as the disc menu does.
 */
public class SettingClickListener implements View.OnClickListener {

	final DiscActivity activity;

	public SettingClickListener(DiscActivity discActivity) {
		activity = discActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, SettingActivity.class);
		intent.putExtra("isSecond", "true");
		intent.putExtra("NAVIGATE_VT", "&vt=2");
		activity.startActivity(intent);
	}
}
