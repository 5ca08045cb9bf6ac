/*
 * Handler for the category navigation activity that dispatches on msg.what. It refreshes the local
 * pager from the cache, or shows a percentage in the add-app dialog. It can also close that
 * dialog, show a toast and reload the data and first page, set the title from the current
 * position, or show a no-more-resources toast. Codes not listed are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.apps.App_CategoryNavigateActivity;

public class CategoryNavigateHandler extends Handler {
	
	final App_CategoryNavigateActivity activity;

	public CategoryNavigateHandler(App_CategoryNavigateActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -10:
			App_CategoryNavigateActivity.getViewPager(activity).getLocalAdapter().refreshAll(AppCache.cachedResources);
			break;
		case 1010:
			if(App_CategoryNavigateActivity.getAddAppDialog(activity) != null && App_CategoryNavigateActivity.getAddAppDialog(activity).isShowing()){
				// msg.arg1 is appended as a percentage, e.g. arg1 = 40 gives the string resource
				// followed by "40%". Nothing happens if the dialog is absent or not showing.
				App_CategoryNavigateActivity.getAddAppDialog(activity).setMessage(activity.getResources().getString(R.string.autoCapacity)+msg.arg1 + "%");
			}
			break;
		case 1011:
			if(App_CategoryNavigateActivity.getAddAppDialog(activity) != null && App_CategoryNavigateActivity.getAddAppDialog(activity).isShowing()){
				App_CategoryNavigateActivity.getAddAppDialog(activity).dismiss();
			}
			ToastUtil.show(App_CategoryNavigateActivity.getContext(activity), "智能整理完成，欢迎使用~");
			// Reloads navigate data for the current class, then requests page 1 with the
			// activity's page size. Progress goes back to the activity through a
			// HandlerProgressListener.
			activity.loadNavigateData(App_CategoryNavigateActivity.getClassId(activity));
			App_CategoryNavigateActivity.loadAppPageFor(activity, App_CategoryNavigateActivity.getClassId(activity), 1, App_CategoryNavigateActivity.getPageSize(activity), new HandlerProgressListener(this));
			App_CategoryNavigateActivity.getAdapter(activity).setEditMode(false);
			break;
		case 2010:
    		// The activity's position indexes CategoryTitles.titles directly, so it must lie
    		// within that array's bounds.
    		App_CategoryNavigateActivity.getTitleView(activity).setText(CategoryTitles.titles[App_CategoryNavigateActivity.getPosition(activity)]);
			break;
		case 2100:
			ToastUtil.show(App_CategoryNavigateActivity.getContext(activity), "暂时没有更多资源");
			break;
		default:
			break;
		}
	}

}
