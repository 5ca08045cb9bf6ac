package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.apps.App_CategoryNavigateActivity;
import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.model.request.AppClickInfo;
import com.jalvaza.weibo.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display AppResources in a grid
 * 
 *
 */
public class AppListAdapter extends PagedResourceAdapter {
	
	/**
	 * The current app resource selected
	 */
	AppResource selectedResource = null;
	
	/**
	 * The pager adapter managing this GridView
	 */
	AppShelfPagerAdapter pagerAdapter;

	/**
	 * the activity we are running with
	 */
	public BaseActivity activity;
	
	/**
	 * AppResource response listener
	 */
	public CategoryCallback listener;
	
	/**
	 * A separate handle from the same DatabaseHelper, used for click records, deletes and progress
	 * resets.
	 */
	private SQLiteDatabase db=null;
	
	/**
	 * The new AppListAdapter
	 * @param context
	 * @param aListener
	 * @param activity
	 * @param layoutId
	 * @param items
	 * @param loadOnlyReady
	 */
	public AppListAdapter(Context context, CategoryCallback aListener, BaseActivity activity, int layoutId, List items, boolean loadOnlyReady) {
		super(context, layoutId, items, loadOnlyReady);
		this.activity=activity;
    	this.listener=aListener;
    	db=DatabaseHelper.getInstance(context).getDatabase(0);
	}
	/**
	 * Prompt the user for a download confirmation
	 * 
	 * @param r The AppResource to potentially download
	 */
	void showDownloadDialog(final AppResource r, final boolean supportsResume) {
		//调用AlertDialog
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		// The custom layout is set after show(). The findViewById calls must follow
		// setContentView, or the buttons are not found.
		dlg.getWindow().setContentView(R.layout.download_dialog);
		TextView downloadChoice = (TextView)dlg.getWindow().findViewById(R.id.download_confirm);
		TextView cancelImg = (TextView)dlg.getWindow().findViewById(R.id.download_cancel);
		 
		// Confirm goes to DownloadConfirmListener. Cancel only dismisses the dialog.
		downloadChoice.setOnClickListener(new DownloadConfirmListener (this, r, supportsResume, dlg));
		cancelImg.setOnClickListener(new DialogDismissListener(this, dlg));		
	}
	
	
	/**
	 * Set the navigation enabled state for our activity
	 * 
	 * @param enabled
	 */
	void setNavigationEnabled(boolean enabled) {
		((App_CategoryNavigateActivity)activity).setEditMode(enabled);
	}
	
	/**
	 * Tell the user that a newer version exists and offer to update;
	 * declining opens the installed app.
	 * 
	 * @param res
	 */
	private void showUpdateDialog(final AppResource res) {
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();		
		dlg.setCanceledOnTouchOutside(false);
		dlg.getWindow().setContentView(R.layout.download_update_dialog);
		TextView messageTextView = (TextView)dlg.getWindow().findViewById(R.id.download_appname);
		 
		String message = "检测到 "+res.appName+" 有新版本,是否更新？";
		messageTextView.setText(message);
		TextView launchChoice = (TextView)dlg.getWindow().findViewById(R.id.download_confirm);
		launchChoice.setText("立即更新");
		TextView cancelImg = (TextView)dlg.getWindow().findViewById(R.id.download_cancel);
		cancelImg.setText("下次再说");
		// Accepting goes to DownloadChoiceListener. Declining goes to OpenAppListener, which
		// launches selectedResource, not res.
		launchChoice.setOnClickListener(new DownloadChoiceListener(this, res, dlg));			
		cancelImg.setOnClickListener(new OpenAppListener (this, dlg));
	}
	
	@Override
	public AppResourceViewHolder createHolder(Context c, View v, AppResource r) {
		return new ResourceViewHolder(c, v, r);
	}
	
	@Override
	public void bindView(int position, View convertView, ViewGroup parent, AppResource item, ViewHolder gHolder) {	
		ResourceViewHolder holder = (ResourceViewHolder)gHolder;
		
		// Click listeners find the item through this tag on the icon.
		holder.iconView.setTag(item);
		holder.nameView.setText(item.appName);	
		
		updateIconVisibility(holder,item,position);
		
		// Bind all click listeners
		bindClickListeners(holder);

	}
	
	/**
	 * Handle a click on an item: open, update or install a downloaded app,
	 * or open the website of a link item.
	 * 
	 * @param resource
	 */
	public void handleItemClick(AppResource resource) {
		// Counted for every click, including statuses that do nothing here.
		Stats.itemClickCount++;
		File apkfile;
		switch(resource.appStatus) {
	        case 5: // downloaded but not installed: installs from its apk below
	        case 6:
	        	// For a newer version, the click is reported and the update dialog is offered
	        	// instead of launching.
	        	if (resource.isNew) {
	        		reportClick(resource);
					showUpdateDialog(resource);
	        	} else {
	        		boolean isinstall=AppPackageUtils.isInstalled(context, resource.appPackName);
	        		if(isinstall){
	        			try {
	        				reportClick(resource);
							// The click is reported before the launch. A launch failure only shows
							// a toast.
							context.startActivity(AppPackageUtils.createLaunchIntent(resource.appPackName,
							AppPackageUtils.getLauncherActivityName(context, resource.appPackName)));
						} catch (Exception e) {
							ToastUtil.show(context, "此应用无法打开");
						}
	        		}else{
	        			try {
	        				apkfile=new File(StoragePaths.getDownloadedDir()+"/"+resource.appPackName+".apk");
	        			} catch (Exception e) {
	        				// A failure to build the path is rethrown unchecked and ends this
	        				// click.
	        				throw new RuntimeException(e);
	        			}
	        			if(apkfile.exists()){
	        				Intent install = AppPackageUtils.createInstallIntent(apkfile);
	        				// Required because the adapter's context need not be an Activity.
	        				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        				context.startActivity(install);
	        			}else{
	        				// The missing .apk is persisted as status 0 with zero progress. The
	        				// item stays in items until the next loadItems drops it.
	        				resource.appStatus=0;
	        				resource.downloadProgress = 0;
	        				DatabaseHelper.getInstance(context).updateProgress(db, resource.appResourceId, 0);
	        				this.notifyDataSetChanged();
	        			}
	        		}
	        	}
				break;
	        case 7:
	        	openWebsite(resource.appDownloadUrl);
	            break;
	        default:
	            break;
		}
	}
		
	@Override
	public void bindItem(final AppResource r, ViewHolder holder) {
		
		AppResourceViewHolder h = (AppResourceViewHolder)holder;
		
		// The ImageLoader caches/downloads the icon of the app resource;
		// the callback applies the icon once it has been loaded.
		// If no icon is available yet, the default icon is shown.
		h.label = r.appIconUrl;
		ImageView iconView = ((ResourceViewHolder)holder).iconView;
		
		Drawable d = ImageLoader.loadDrawable(ImageCache.getInstance(context), r.appIconUrl, new ImageLoadCallback(this, iconView), r, context);
		if(d==null) {
			iconView.setImageDrawable(context.getResources().getDrawable(h.iconResId));
		}else {
			iconView.setImageDrawable(d);
		}
		
	}

	public void setPagerAdapter(AppShelfPagerAdapter adapter){
		this.pagerAdapter=adapter;
	}

	/**
	 * Opens this resource's web site
	 * 
	 * @param aWebsite The resource's web site
	 */
	public void openWebsite(String aWebsite) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The suffix "?&from=appwebsite" is appended, then the two global parameter strings,
		// without encoding.
		aWebsite = aWebsite + "?"+ "&from=appwebsite"
				+ AppGlobals.commonParams
				+ AppGlobals.vtParam;
		Uri uri = Uri.parse(aWebsite);
		intent.setData(uri);
		activity.startActivity(intent);
	}
	
	public void bindClickListeners(ResourceViewHolder holder) {
		// New listeners are created on every bind. They keep only the adapter and read the item
		// from the icon tag at click time, so recycled views stay correct.
		ItemClickListener cl = new ItemClickListener(this);
		ItemLongClickListener lcl = new ItemLongClickListener(this);
		// Handle Clicking the Icon
		holder.iconView.setOnClickListener(cl);
		holder.nameView.setOnClickListener(cl);
		holder.deleteIcon.setOnClickListener(cl);
		holder.iconView.setOnLongClickListener(lcl);
		holder.nameView.setOnLongClickListener(lcl);
	}
	
	public void updateIconVisibility(ResourceViewHolder holder , AppResource res ,int position) {
		switch(res.appStatus) {
	        case 6:
	        	holder.nameView.setVisibility(View.VISIBLE);
	        	if (res.isNew) {
	        		holder.updateTip.setVisibility(View.VISIBLE);
				} else {
					holder.updateTip.setVisibility(View.GONE);
				}
				break;
	        case 7:
	        	holder.nameView.setVisibility(View.VISIBLE);
	        	holder.updateTip.setVisibility(View.GONE);
	            break;
	        default:
	            break;
		}
		
		// The delete icon follows the static editMode, which all grids share.
		if(AppShelfPagerAdapter.editMode) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			
		} else {
			holder.deleteIcon.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void rebindHolder(ViewHolder gHolder, AppResource r, View convertView) {
		ResourceViewHolder holder = (ResourceViewHolder)gHolder;
		
		holder.resource = r;
		holder.view = convertView;
		holder.initViews();
	}
	
	/**
	 * Delete the AppResource in the current holder ask the pagerAdapter to adjust its layout.
	 */
	public synchronized void deleteSelected(int id) {
		// Only clicks on the icon, delete icon, name or progress bar delete an item.
		if ((id != R.id.res_icon && id != R.id.delete_icon && id != R.id.res_name && id != R.id.pb)) {
			return;
		}
		
		if(selectedResource != null) {
			DatabaseHelper.getInstance(context).saveClickRecord(db, selectedResource.appName, selectedResource.appPackName, AppGlobals.vtParam);
			// For statuses 1 to 4, the partial .apk is removed and the size and progress are reset
			// before the resource is saved.
			if(selectedResource.appStatus==1 || selectedResource.appStatus==4
					|| selectedResource.appStatus==3 || selectedResource.appStatus==2){
				File f;
				try {
					f=new File(StoragePaths.getDownloadingDir()+"/"+selectedResource.appPackName+".apk");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
	        	if(f.exists()){
	        		f.delete();
	        	}
	        	selectedResource.downloadProgress=0;
	        	selectedResource.maxFileSize=-1;
			}
        	// The resource is saved, then removed from the database, the shelf cache and this
        	// page's list, in that order.
        	AppPackageUtils.saveResource(context, selectedResource, db);	
			DatabaseHelper.getInstance(context).removeApp(db, selectedResource.appPackName,selectedResource.classId);
			if(AppCache.cachedResources!=null && AppCache.cachedResources.size()>0){
				AppCache.cachedResources.remove(selectedResource.appPackName);
			}
			this.items.remove(selectedResource);
			activity.onStatusChanged(this.items.size());
			pagerAdapter.notifyDataSetChanged();
			// Edit mode is left once one or no items remain.
			if (this.items.size() <= 1) {
				pagerAdapter.setEditModeAndRefresh(false);
				setNavigationEnabled(false);
			}
		}
	}
	/**
	 * Report a click on the AppResource: send it when a network is available,
	 * otherwise store it locally.
	 * 
	 * @param resource The AppResource that was clicked
	 */ 
	public void reportClick(AppResource resource) {
		// A networkType of -1 counts as offline. The click is then stored locally and counted
		// instead of sent with request code 23.
		if (AppGlobals.networkType != -1) {
			ArrayList requestData = new ArrayList(1);
			requestData.add(new AppClickInfo(resource.appName, resource.appPackName, "1"));
			ListRequest request = new ListRequest(context, this.listener, 23);
	        request.sendList(requestData);
		} else {
			Stats.offlineClickCount++;
	        DatabaseHelper.getInstance(context).saveClickRecord(db, resource.appName, resource.appPackName, AppGlobals.vtParam);
		}	
	}
}
