/*
 * Click handler for a grid cell's icon, name, delete icon and other tagged views. It reads the
 * AppResource tagged on the cell's res_icon and stores it as owner.selectedResource. In edit mode
 * it then deletes that resource. Outside edit mode it opens apps with status 5 or 6 directly and
 * checks network and SD card state before handing other items to handleItemClick.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.AppResource;

/**
 * Defines the behavior when a user clicks on an app icon in the shelf.
 * Also responsible for deleting apps from the shelf
 * 
 *
 */
public class ItemClickListener implements View.OnClickListener {

	final AppListAdapter owner;
	
	/**
	 * view click listener for AppListAdapter
	 * @param appListAdapter
	 */
	public ItemClickListener(AppListAdapter appListAdapter) {
		this.owner = appListAdapter;
	}
	
	@Override
	public void onClick(View view) {

		// Each clickable view must sit directly in a RelativeLayout that also holds res_icon,
		// since any other parent type fails the cast.
		RelativeLayout parent = (RelativeLayout)view.getParent();
		
		if(parent != null) {
			View icon = parent.findViewById(R.id.res_icon);
			owner.selectedResource = (AppResource)icon.getTag();
		
		} else {
			owner.selectedResource = null;
		}
		
		if(owner.selectedResource == null) {
			return;
		}
		
		if(AppShelfPagerAdapter.editMode) {
			owner.deleteSelected(view.getId());

		} else if(view.getId() == R.id.res_icon || view.getId() == R.id.state_icon || view.getId() == R.id.res_name || view.getId() == R.id.pb){
			if(owner.selectedResource == null) {
				return;
			}
			if ((owner.selectedResource.appStatus == 6
		            || owner.selectedResource.appStatus == 5)) {
				owner.handleItemClick(owner.selectedResource);
				return;
			}
			// When offline, status-7 items get only a network-unavailable toast and never reach
			// handleItemClick.
			if (AppGlobals.networkType == -1) {
				if (owner.selectedResource.appStatus != 7) {
					ToastUtil.show(owner.context, "没有可用网络无法下载！");
					return;
				} else {
					ToastUtil.show(owner.context, owner.context.getString(R.string.network_unavailable));
				}
			}else {
				if (AppGlobals.sdState == AppGlobals.stateUnmounted && (owner.selectedResource.appStatus != 7)) {
					ToastUtil.showLong(owner.context, "SD卡不可用，请检查");
					return;
				}
				owner.handleItemClick(owner.selectedResource);
			}
	        
		}
	}
}
