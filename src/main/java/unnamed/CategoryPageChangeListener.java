/*
 * Keeps the page-indicator dots in step with the category pager and records the selected page in
 * GridConfig.position. The number of pages comes from the adapter's pagesNeeded for the size of
 * AppCache.cachedResources. currentIndex remembers the last selected position so its dot can be
 * dimmed when another page is selected.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.apps.App_CategoryNavigateActivity;

public class CategoryPageChangeListener implements ViewPager.OnPageChangeListener {
	
	int currentIndex ;
	final App_CategoryNavigateActivity activity;
	
	
	public CategoryPageChangeListener(App_CategoryNavigateActivity act){
		this.activity = act;
		this.currentIndex = 0;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if ((App_CategoryNavigateActivity.getAdapter(activity)).pagesNeeded(AppCache.cachedResources.size()) == 2) {
			// With exactly two pages, the position is folded to 0 or 1 and the pager is moved
			// there, e.g. position 3 becomes 1. The other dot is dimmed directly, so currentIndex
			// is neither read nor updated.
			int index = position % 2;
			App_CategoryNavigateActivity.getViewPager(activity).setCurrentItem(index);
			((ImageView) App_CategoryNavigateActivity.getDotsLayout(activity).getChildAt(index))
					.setImageResource(R.drawable.pagecontrol_active);
			if (index == 0) {
				((ImageView)App_CategoryNavigateActivity.getDotsLayout(activity).getChildAt(1))
						.setImageResource(R.drawable.pagecontrol_dim);
			} else {
				((ImageView)App_CategoryNavigateActivity.getDotsLayout(activity).getChildAt(0))
						.setImageResource(R.drawable.pagecontrol_dim);
			}
		} else {
			// Otherwise each dot is indexed by position modulo the page count, e.g. position 5
			// with 3 pages lights dot 2. pagesNeeded must be nonzero here because it is the
			// divisor. If no dot exists at that index, nothing changes, and currentIndex is not
			// updated either.
			if (App_CategoryNavigateActivity.getDotsLayout(activity).getChildAt(position % (App_CategoryNavigateActivity.getAdapter(activity).pagesNeeded(AppCache.cachedResources.size()))) != null) {
				((ImageView) App_CategoryNavigateActivity.getDotsLayout(activity).getChildAt(position
						% (App_CategoryNavigateActivity.getAdapter(activity).pagesNeeded(AppCache.cachedResources.size())))).setImageResource(R.drawable.pagecontrol_active);
				// The child-count check guards the previously lit dot, which may be missing if the
				// page count changed since it was lit.
				if (App_CategoryNavigateActivity.getDotsLayout(activity).getChildCount() > (currentIndex % (App_CategoryNavigateActivity.getAdapter(activity)
						.pagesNeeded(AppCache.cachedResources.size())))) {
					((ImageView) App_CategoryNavigateActivity.getDotsLayout(activity).getChildAt(currentIndex
							% (App_CategoryNavigateActivity.getAdapter(activity).pagesNeeded(AppCache.cachedResources.size())))).setImageResource(R.drawable.pagecontrol_dim);
				}
				currentIndex = position;
			}
		}
		// Runs for every selection, whichever branch was taken.
		GridConfig.position = position;
	}

}
