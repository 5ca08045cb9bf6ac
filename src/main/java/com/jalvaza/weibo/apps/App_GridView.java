/*
 * A GridView that only holds two references handed in by its callers: an AppListAdapter and a
 * parent View. Neither is attached to the grid or used by it. getViewParent logs when no parent
 * has been set.
 */
package com.jalvaza.weibo.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import unnamed.AppListAdapter;
import unnamed.AppLog;

public class App_GridView extends GridView {
	/**
	 * Only stored here; setShelfAdapter does not call setAdapter, so the grid does not display
	 * this adapter.
	 */
	private AppListAdapter shelfAdapter;
	private View parent = null;
	private Context context;
	
	public App_GridView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public App_GridView (Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	
	public App_GridView (Context context){
		super(context);
		this.context = context;
	}
	
	//设置货架适配器  
	public void setShelfAdapter(AppListAdapter adapter) {
		this.shelfAdapter = adapter;		
	}
    
	//获得货架适配器  
	public AppListAdapter getShelfAdapter() {
		return this.shelfAdapter;		
	}
	
		
	//获得父View   
	public View getViewParent(){
		// parent stays null until setParent is called; the log line records that case, but null is
		// still returned to the caller.
		if(parent == null){
			AppLog.log("hao", " no parent View");
		}
		return parent;
	}
	
	//设置父View
	public void setParent(View parent) {
		this.parent = parent;
	}
}
