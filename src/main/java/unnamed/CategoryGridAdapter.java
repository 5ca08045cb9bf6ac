/*
 * Pager adapter for the category navigation screen that builds one grid page per position. Each
 * page inflates a fresh layout and finds its grid. It then wires the grid to a new AppListAdapter
 * over that page's resource list. That adapter is stored on the activity as its navigate callback
 * and linked back to the activity's pager adapter and page number.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.apps.App_CategoryNavigateActivity;
import com.jalvaza.weibo.apps.App_GridView;
import com.jalvaza.weibo.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;

public class CategoryGridAdapter extends AppShelfPagerAdapter {

	final App_CategoryNavigateActivity activity2;

	@SuppressWarnings("rawtypes")
	public CategoryGridAdapter(App_CategoryNavigateActivity activity,
			Context context, BaseActivity baseActivity, HashMap map,
			int layoutResId) {
		super(context, baseActivity, map, layoutResId);
		this.activity2 = activity;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public App_GridView createGridView(List resources, int position) {
		// Gives each page's grid a distinct tag, e.g. "local2" for position 2.
		String tag = "local" + position;
		LinearLayout gridOuterLayout = (LinearLayout) App_CategoryNavigateActivity.getInflater(activity2)
				.inflate(R.layout.local_gridview_list, null);
		App_GridView gridView = (App_GridView) gridOuterLayout
				.findViewById(R.id.appgrid);
		gridView.setTag(tag);
		gridView.setParent(gridOuterLayout);
		// Each call replaces the activity's navigate callback. After several pages are built, the
		// callback refers to the adapter of the page built last, which need not be the one on
		// screen.
		App_CategoryNavigateActivity.setNavigateCallback(activity2, new AppListAdapter(activity2, activity2, activity2,
				R.layout.gridapplist, resources, true));
		App_CategoryNavigateActivity.getNavigateCallback(activity2).setPagerAdapter(App_CategoryNavigateActivity.getAdapter(activity2));
		App_CategoryNavigateActivity.getNavigateCallback(activity2).setPage(position);
		gridView.setShelfAdapter(App_CategoryNavigateActivity.getNavigateCallback(activity2));
		gridView.setAdapter(App_CategoryNavigateActivity.getNavigateCallback(activity2));
		return gridView;
	}

}
