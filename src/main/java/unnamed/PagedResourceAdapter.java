package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvaza.weibo.model.AppResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter base class for populating a grid with resources.
 * Supports pagination and will display resources based on its appStatus
 * attribute.
 * 
 *
 */
public abstract class PagedResourceAdapter extends BaseAdapter {
	
	/**
	 * Items to be displayed in this grid
	 */
	public List items = new ArrayList();
	
	/**
	 * The context used to inflate the grid items
	 */
	public Context context = null;
	
	/**
	 * The layout id for grid items
	 */
	public int layoutId;
	
	/**
	 * Page number to display
	 */
	protected int page = 0;
	
	/**
	 * Index of the first item on the current page
	 */
	protected int pageOffset = 0;
	
	/**
	 * Opened once in the constructor and reused by loadItems to store reset download progress.
	 */
	private SQLiteDatabase db=null;

	/**
	 * Construct the base adapter
	 * @param context
	 * @param layoutId
	 * @param items
	 * @param loadOnlyReady unused
	 */
	public PagedResourceAdapter(Context context, int layoutId, List items, boolean loadOnlyReady) {
		this.context = context;
		this.layoutId = layoutId;
		this.db=DatabaseHelper.getInstance(context).getDatabase(0);
		// The caller's list is kept as is, so loadItems and clearItems change the list that was
		// passed in.
		this.items=items;
	}
	
	/**
	 * Get the number of items visible on the current page, at most one page's worth.
	 */
	private int getVisibleCount() {
		// At most one page of items. With 12 per page and 30 items, page 1 shows 12 and page 2
		// (offset 24) shows 6. An offset at or past the end shows 0.
		int count =0;
		if (items.size()<pageOffset) {
			count = 0;
		} else if (items.size()>pageOffset+GridConfig.getItemsPerPage()) {
			count =  GridConfig.getItemsPerPage();
		} else {
			count =  items.size()-pageOffset;
		}
		return count;
	}
	
	/**
	 * Return a new view holder to hold views for a grid item.
	 * Subclasses will use this to ensure the necessary fields are instantiated.
	 * @param c
	 * @param v
	 * @param r
	 * @return
	 */
	public abstract AppResourceViewHolder createHolder(Context c, View v, AppResource r);
	
	/**
	 * Subclasses may want to respond to this to ensure the adapter's dataset is accurate.
	 */
	public void onReset() {    	
	}
	
	/**
	 * Set the current page and store the index offset for convenience.
	 * @param page
	 */
	public void setPage(int page) {
		this.page = page;
		// The offset is the absolute index of the page's first item. With 12 per page, page 3
		// starts at index 36.
		this.pageOffset = this.page * GridConfig.getItemsPerPage();
	}
	
	/**
	 * Apply all necessary modifications to the given view.
	 * 
	 * @param position Position of the item to bind
	 * @param convertView The view to bind the item to
	 * @param parent The parent to attach this view to
	 * @param r The resource to bind to the view
	 * @param holder The view holder for this view.
	 */
	public abstract void bindView(int position, View convertView, ViewGroup parent, AppResource r, ViewHolder holder);
	
	/**
	 * Bind the given item to the given ViewHolder.
	 * @param r
	 * @param holder
	 */
	public abstract void bindItem(AppResource r, ViewHolder holder);
	
	/**
	 * Load a new set of items.  If no items are passed in the shelf will be empty.
	 * @param itemSet
	 * @param columns unused
	 */
    public void loadItems(Map itemSet, int columns) {
    	// The list is cleared first, so a null or empty map leaves the grid empty. refresh still
    	// runs in that case.
    	items.clear();
    	AppResource res;
    	if(itemSet!=null&&itemSet.size()>0){
        for (Iterator iter = itemSet.values().iterator(); iter.hasNext();) {
    		res = (AppResource) iter.next();
    		// Installed packages always get status 6 and skip both file checks.
    		if(AppPackageUtils.isInstalled(context, res.appPackName)){
        		res.appStatus=6;
        	}else{
        		//判断安装包是否还存在，不存在则改数据的状态
    			if(res.appStatus==4){
    				try {
    					// Status 4 needs its .apk in the downloading dir. If the file is missing,
    					// the item is reset to status 0 and zero progress is stored in the
    					// database.
    					File apkfile=new File(StoragePaths.getDownloadingDir()+"/"+res.appPackName+".apk");
        				if(!apkfile.exists()){
        					res.appStatus=0;
        					res.downloadProgress=0;
        					DatabaseHelper.getInstance(context).updateProgress(db, res.appResourceId, (int) res.downloadProgress);
        				}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    			// For an uninstalled status 5 or 6, the downloaded-dir .apk decides the status:
    			// present gives 5, missing gives 0. A status 4 just reset to 0 does not reach this
    			// block.
    			if(res.appStatus==5||res.appStatus==6){
					try {
						File apkfile=new File(StoragePaths.getDownloadedDir()+"/"+res.appPackName+".apk");
						if(!apkfile.exists()){
							res.appStatus=0;
							res.downloadProgress=0;
							DatabaseHelper.getInstance(context).updateProgress(db, res.appResourceId, (int) res.downloadProgress);
						}else{
							res.appStatus=5;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
    			}
        	}
        	// Items left at status 0 are dropped, so any reset above removes the item from the
        	// grid.
        	if (res.appStatus!=0) {
        		this.items.add(res);
        	}
		}
    	}
        this.refresh();
    }
    
    /**
     * Subclasses should rebind the given holder to reflect any view changes.
     * @param holder
     * @param r
     * @param convertView
     */
    public abstract void rebindHolder(ViewHolder holder, AppResource r, View convertView);
    
    /**
     * Clear the adapted dataset.
     */
    public void clearItems() {
        this.items.clear();
    }
    
    /**
     * Refresh the grid
     */
    public synchronized void refresh() {
        notifyDataSetChanged();
    }

    @Override
	public int getCount() {
		int visibleCount = getVisibleCount();
		return items==null ? 0 : visibleCount;
	}

	@Override
	public Object getItem(int position) {
		if (items!=null && items.size()>=pageOffset+position) { 
			return items.get(pageOffset+position);
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the absolute index across all pages, not the position within this page.
		return pageOffset+position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cachedView = convertView;
		ViewHolder holder;
		AppResource item = (AppResource)this.getItem(position);		
		
		// A new view gets its holder stored as the tag. A recycled view reuses the holder from its
		// tag and rebinds it to the new item before both bind steps run.
		if(null == convertView) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// First time view, fill holder with views
			convertView = inflater.inflate(layoutId, null);
			holder = createHolder(context, convertView, item);
			cachedView = convertView;
			cachedView.setTag(holder);
			
		} else {
			cachedView = convertView;
			holder = (ViewHolder)cachedView.getTag();
			
			// Recreate this holder.
			this.rebindHolder(holder, item, convertView);
		}
		
		bindItem(item, holder);
		bindView(position, cachedView, parent, item, holder);
		
		return cachedView;
	}	
}
