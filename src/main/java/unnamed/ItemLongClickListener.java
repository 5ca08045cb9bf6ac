/*
 * Long-pressing an icon or name turns the shared static editMode on, refreshes every grid through
 * the pager adapter so delete icons show, and puts the activity into edit mode; it always consumes
 * the event.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.AppResource;

class ItemLongClickListener implements View.OnLongClickListener {

	final AppListAdapter owner;
	
	ItemLongClickListener(AppListAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public boolean onLongClick(View view) {
		RelativeLayout parent = (RelativeLayout) view.getParent();
		View icon = parent.findViewById(R.id.res_icon);
		AppResource r = (AppResource) icon.getTag();
		if (!AppShelfPagerAdapter.editMode) {
			AppShelfPagerAdapter.editMode = true;
			this.owner.pagerAdapter.notifyDataSetChanged();
			this.owner.setNavigationEnabled(true);
		}
		return true;
	}
}
