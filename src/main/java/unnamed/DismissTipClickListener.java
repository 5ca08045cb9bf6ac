/*
 * On click, stores the string "false" under disc_tishi so the tip's choice is remembered, then
 * hides the activity's discPanel.
 */
package unnamed;

import android.view.View;

import com.jalvaza.weibo.disc.DiscActivity;

public class DismissTipClickListener implements View.OnClickListener {
	
	final DiscActivity activity;
	
	public DismissTipClickListener(DiscActivity discActivity) {
		activity = discActivity;
	}

	@Override
	public void onClick(View view) {
		PrefsUtil.put(activity,"disc_tishi","disc_tishi","false");
		activity.discPanel.setVisibility(View.GONE);
	}

	

}
