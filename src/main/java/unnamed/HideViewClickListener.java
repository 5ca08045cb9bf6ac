/*
 * Hides the activity's discPanel on click without saving any preference, unlike
 * DismissTipClickListener.
 */
package unnamed;

import android.view.View;

import com.jalvaza.weibo.disc.DiscActivity;

public class HideViewClickListener implements View.OnClickListener {

	final DiscActivity activity;
	
	public HideViewClickListener(DiscActivity discActivity) {
		activity = discActivity;
	}

	@Override
	public void onClick(View view) {
		activity.discPanel.setVisibility(View.GONE);
	}
	

}
