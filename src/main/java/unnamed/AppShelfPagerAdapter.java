package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.weibo.apps.App_GridView;
import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * PageAdapter over resource grids
 */
public abstract class AppShelfPagerAdapter extends PagerAdapter {

	/**
	 * The current list of gridViews
	 */
	private ArrayList gridViews;
	
	/**
	 * The current apps in the collection
	 */
	private List resources;
	
	/**
	 * The SQLite database to persist data from this helper class
	 */
	private SQLiteDatabase db;
	
	/**
	 * The context to be used when inflating views for this adapter
	 */
	private Context context;
	
	/**
	 * Reference to the parent activity
	 */
	private BaseActivity activity;
	
	/**
	 * The number of columns in the AppShelfPagerAdapter
	 */
	public int columns;

	/**
	 * Editing true when we're trying to delete an object, false otherwise
	 */
	public static boolean editMode = false;
	
	/**
	 * Incremented for each created grid and used as its view tag. It is never decremented, so tags
	 * stay unique after pages are dropped.
	 */
	private int gridCount=0;

	/**
	 * Construct an AppShelfPagerAdapter based on the given collection of apps
	 * 
	 * @param context
	 * @param activity
	 * @param apps
	 */
	public AppShelfPagerAdapter(Context context, BaseActivity activity, HashMap apps, int columns) {
		this.context = context;
		this.activity = activity;
		this.resources = new ArrayList();
		this.gridViews = new ArrayList();
		this.columns = columns;
		this.db=DatabaseHelper.getInstance(context).getDatabase(0);
		// context, db and resources must be set before this call.
		this.loadResources(apps);
	}
	
	/**
	 * Calculate the number of pages necessary to display the given number of
	 * elements with GridConfig's number of items per page.
	 * 
	 * @return
	 */
	public int pagesNeeded(int count) {
		// Ceiling division. With 12 per page, 25 items give 3 pages, 24 give 2 and 0 give 0. The
		// initial 1 is always overwritten.
		int pagesNeeded = 1;
		if (count%GridConfig.getItemsPerPage()>0) {
			pagesNeeded = (count/GridConfig.getItemsPerPage())+1;
		} else {
			pagesNeeded = count/GridConfig.getItemsPerPage();
		}
		return pagesNeeded;
	}

	/**
	 * Return a new Grid View for the given page.
	 * Subclasses determine what type of view the collection will need in each grid.
	 * 
	 * @param rs
	 * @param page
	 * @return
	 */
	public abstract App_GridView createGridView(List rs, int page);

	/**
	 * Adding the 'position' grid to the container if necessary,
	 * then returning its view.
	 * 
	 * Will also re-bind any previously created elements to ensure
	 * their view data is correct.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object page=null;
		// The page count comes from AppCache.cachedResources, not resources. When it is zero, every
		// call creates a new grid for position.
		if (pagesNeeded(AppCache.cachedResources.size())>0){
	    	if (position >= gridViews.size()) {
	    		// A new page is added at index gridViews.size(), not at position.
	    		if (pagesNeeded(AppCache.cachedResources.size()) > gridViews.size()) {//当增长应用时创建一个新页面
		    		gridCount++;
		    		App_GridView agrid = createGridView(resources, gridViews.size());
		    		agrid.getViewParent().setTag(gridCount);
		    		gridViews.add(agrid);
		    		container.addView(agrid.getViewParent());
		    		
		    		page=agrid.getViewParent();
		    	} else if(pagesNeeded(AppCache.cachedResources.size()) < gridViews.size()){//当删除应用时移除应用最后一个页面
		    		// Only the last grid is taken off the list.
		    		gridViews.remove(gridViews.size()-1);
		    		((App_GridView)gridViews.get(position%pagesNeeded(AppCache.cachedResources.size()))).getShelfAdapter().notifyDataSetChanged();
		    		page=((App_GridView)gridViews.get(position%pagesNeeded(AppCache.cachedResources.size()))).getViewParent();
		    	}else{
		    		((App_GridView)gridViews.get(position%pagesNeeded(resources.size()))).getShelfAdapter().notifyDataSetChanged();
		    		page=((App_GridView)gridViews.get(position%pagesNeeded(resources.size()))).getViewParent();
		    	}
		    } else {
		    	Log.i("shelf1", "position < mGridViewList.size()"+position);
		    	((App_GridView)gridViews.get(position)).getShelfAdapter().notifyDataSetChanged();
		    	page=((App_GridView)gridViews.get(position)).getViewParent();
		    }
		}else{
			gridCount++;
			App_GridView agrid = createGridView(resources, position);
			agrid.getViewParent().setTag(gridCount);
    		gridViews.add(agrid);
    		container.addView(agrid.getViewParent());
    		page=agrid.getViewParent();
		}
    	return page;
	}

	/**
	 * Pages are kept, so nothing is removed here.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	/**
	 * Read the values from the collection of apps and store them in the resources cache.
	 * 
	 * @param apps
	 */
    public void loadResources(Map apps) {
    	// The same status checks as PagedResourceAdapter.loadItems, kept in resources and sorted
    	// afterwards. A null or empty map leaves resources empty.
    	resources.clear();
    	AppResource res;
    	if(apps!=null&&apps.size()>0){
        for (Iterator iter = apps.values().iterator(); iter.hasNext();) {
    		res = (AppResource) iter.next();
    		if(AppPackageUtils.isInstalled(context, res.appPackName)){
        		res.appStatus=6;
        	}else{
        		//判断安装包是否还存在，不存在则改数据的状态
    			if(res.appStatus==4){
    				try {
    					File apkfile=new File(StoragePaths.getDownloadingDir()+"/"+res.appPackName+".apk");
        				if(!apkfile.exists()){
        					res.appStatus=0;
        					res.downloadProgress=0;
        					DatabaseHelper.getInstance(context).updateProgress(db, res.appResourceId, res.downloadProgress);
        				}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    			if(res.appStatus==5||res.appStatus==6){
					try {
						File apkfile=new File(StoragePaths.getDownloadedDir()+"/"+res.appPackName+".apk");
						if(!apkfile.exists()){
							res.appStatus=0;
							res.downloadProgress=0;
							DatabaseHelper.getInstance(context).updateProgress(db, res.appResourceId, res.downloadProgress);
						}else{
							res.appStatus=5;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
    			}
        	}
        	if (res.appStatus!=0) {
        		this.resources.add(res);
        	}
		}
    	}
        this.sortResources(); 
    }
    
    /**
     * Utility method to set the editMode variable of the shelf
     * 
     * @param inEditMode
     */
    public void setEditMode(boolean inEditMode) {
    	// Sets the static flag shared by every shelf, without any refresh.
    	editMode = inEditMode;
    }
    
    /**
     * A page view belongs to the object returned for it.
     */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key.
		return (view==object);
	}

	/**
	 * Report 100 pages when more than one page is needed, otherwise 1.
	 */
	@Override
	public int getCount() {
		// 100 lets the pager scroll through positions that instantiateItem wraps modulo the page
		// count. One page or none reports 1.
		int count=1;
		if (this.resources.size() != 0 && pagesNeeded(this.resources.size()) > 1) {
			count=100;
		}
		return count;    
	}
	
	/**
	 * Refresh the values for the shelf while maintaining the current edit state
	 * 
	 * @param apps
	 */
	public void refreshAll(Map apps) {
		// apps must not be null. resources is only re-sorted, not reloaded; each grid reloads
		// straight from apps.
		this.activity.onStatusChanged(apps.size());
		this.sortResources();
		for (Iterator i = this.gridViews.iterator(); i.hasNext();) {    
			((App_GridView)i.next()).getShelfAdapter().loadItems(apps, this.columns);
		}
		// The super call avoids notifying grids that loadItems just refreshed.
		super.notifyDataSetChanged();
	}
	
	/**
	 * Set the edit mode for the shelf and refresh all grids
	 * 
	 * @param inEditMode
	 */
	public void setEditModeAndRefresh(boolean inEditMode) {
		editMode = inEditMode;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Just refresh all grids
	 */
	@Override
	public void notifyDataSetChanged() {
		for (Iterator i = this.gridViews.iterator(); i.hasNext();) {    
			   ((App_GridView)i.next()).getShelfAdapter().notifyDataSetChanged();
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * Check to see if the shelf is in edit mode
	 * 
	 * @return
	 */
	public boolean isEditMode() {
		return editMode;
	}
	
	/**
	 * Sort the resource list
	 */
	public synchronized void sortResources() {
	    // Synchronized on this adapter. Sorting reorders resources in place.
	    Collections.sort(resources, new ResourceComparator());
	}
	
	/**
	 * Clear all items from the grid and make sure the underlying dataset is accurate
	 */
	public void refreshGrids() {
		for (Iterator i = this.gridViews.iterator(); i.hasNext();) {
			 App_GridView adapterView=(App_GridView)i.next();
			 // Items are cleared before onReset, and no refresh is sent.
			 adapterView.getShelfAdapter().clearItems();
			 adapterView.getShelfAdapter().onReset();
		}
	}
	
	/**
	 * Get the resources from the given grid
	 * 
	 * @return
	 */
	public List getResources() {
		// The live list is returned, so callers' changes affect the pager.
		return resources;
	}
	
	/**
	 * Get the number of resources in the adapter
	 */
	public int getResourceCount() {
		return resources.size();
	}
}
