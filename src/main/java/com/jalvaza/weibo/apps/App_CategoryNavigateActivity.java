/*
 * Shows one category of app shortcuts as a paged grid, with page dots, an edit mode and panels for
 * adding apps. onCreate and onNewIntent read the class id from the intent; loadCategoryData then
 * sets the title, fills the shared AppCache.cachedResources and AppPackageUtils.resourceCache
 * through loadNavigateData, and builds a CategoryGridAdapter over that cache for the view pager.
 * onResume reloads the cache once more than two seconds have passed since the last load. Helper
 * classes such as the handler and listeners reach private state through the static accessors, and
 * the nested receiver marks a cached app as installed when its package is added.
 */
package com.jalvaza.weibo.apps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.disc.MyDisc;
import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.model.ClassClickInfo;
import com.jalvaza.weibo.model.SimpleResource;
import com.jalvaza.weibo.model.response.AppStoreDownloadResponse;
import com.jalvaza.weibo.ui.BaseActivity;
import com.jalvaza.weibo.view.MyViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ActivityProgressListener;
import unnamed.AppCache;
import unnamed.AppGlobals;
import unnamed.AppLog;
import unnamed.AppListAdapter;
import unnamed.AppPackageUtils;
import unnamed.AppShelfPagerAdapter;
import unnamed.CategoryDismissListener;
import unnamed.CategoryGridAdapter;
import unnamed.CategoryNavigateHandler;
import unnamed.CategoryPageChangeListener;
import unnamed.CategoryResourceListener;
import unnamed.CategoryTitles;
import unnamed.DataQueryHelper;
import unnamed.DatabaseHelper;
import unnamed.DownloadTask;
import unnamed.FloatingMenuHelper;
import unnamed.GridConfig;
import unnamed.FolderClickRequest;
import unnamed.AddAppDialog;
import unnamed.ProgressListener;
import unnamed.Stats;
import unnamed.StoreGridAdapter;
import unnamed.ToastUtil;

/**
 * 程序中心/应用中心
 * 
 */
public class App_CategoryNavigateActivity extends BaseActivity implements
		View.OnClickListener {

	private int position;
	private int classId;
	private LayoutInflater inflater = null;
	private RelativeLayout rootLayout;
	private RelativeLayout recomBottomLayout;
	private LinearLayout closeLayout;
	private TextView titleView;
	private ImageView closeButton;
	private ImageView editButton;
	private ImageView pushArrow;
	private MyViewPager viewPager;
	private AppShelfPagerAdapter adapter;
	private Context context;
	private AppListAdapter navigateCallback;
	/**
	 * Set by the close buttons and by the final back press; onStop then refreshes the adapter's
	 * grids once and clears it, and onNewIntent also clears it.
	 */
	private boolean closing = false;
	/**
	 * Passed to loadAppPage and read by helpers through getPageSize.
	 */
	private int pageSize = 20;
	private LinearLayout dotsLayout;
	/***** 更多方式布局 *************/
	private LinearLayout downLayout;
	private LinearLayout localLayout;
	private LinearLayout addUrlLayout;
	private LinearLayout addDownPlatLayout;
	private LinearLayout pushLayout;
	/**
	 * Time of the last loadNavigateData call; onResume reloads only when more than 2000 ms have
	 * passed since then, so a resume 1500 ms after a load skips the reload.
	 */
	private long lastResumeTime;
	private SQLiteDatabase writeDatabase;
	private SQLiteDatabase readDatabase;
	private ProgressDialog loadingDialog;
	/**
	 * handleMessage compares this with msg.arg1, so only the download response for the matching
	 * request starts a download.
	 */
	private int pendingRequestId;
	private InstallAndUnStatusReceiver installReceiver = null;
	private AlertDialog addAppDialog = null;
	private AddAppDialog addAppDialogView = null;
	/**
	 * Raw "isFloat" extra, passed unchanged to AddAppDialog.
	 */
	private String floatFlag = null;
	/**
	 * Holds this activity; onResume posts message -10 to it with a 500 ms delay.
	 */
	private Handler handler = new CategoryNavigateHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		// A non-null NAVIGATE_VT extra replaces the global vt value before any loading starts.
		String vtParamString = getIntent().getStringExtra("NAVIGATE_VT");
		if(vtParamString!=null)
			AppGlobals.vtParam = vtParamString;
		this.setContentView(R.layout.spiritappnavigate);
		context = this;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both handles come from the shared DatabaseHelper; this class queries through index 1 and
		// writes through index 0.
		readDatabase = DatabaseHelper.getInstance(context).getDatabase(1);
		writeDatabase = DatabaseHelper.getInstance(context).getDatabase(0);
		// Must run before loadCategoryData: it binds the title view and pager and reads classId,
		// all of which the load uses.
		initFromIntent();
		this.registerInstallReceiver(new InstallAndUnStatusReceiver(this));
		// Created once here and reused by onNewIntent.
		if(loadingDialog == null)
		{
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载数据请稍候...");
			loadingDialog.setCancelable(false);
		}		
		loadCategoryData();
		Stats.logPageView(this, this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the same instance stored by registerInstallReceiver; the shared closed flag
		// is set after the base teardown.
		this.unregisterInstallReceiver(installReceiver);
		super.onDestroy();
		AppGlobals.navigateClosed = true;
	}

	/**
	 * Stores the receiver so onDestroy can unregister it. The file scheme and priority share the
	 * filter with the package actions, so package broadcasts match through the package scheme.
	 */
	public void registerInstallReceiver(InstallAndUnStatusReceiver receiver) {

		installReceiver = receiver;
		final IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addDataScheme("file");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		this.registerReceiver(receiver, filter);
	}

	public void unregisterInstallReceiver(InstallAndUnStatusReceiver receiver) {

		unregisterReceiver(receiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Reuses this activity for a new category. Replacing the stored intent makes later
		// getIntent calls see it, and closing is cleared before reloading. Unlike initFromIntent,
		// this path does not read isFloat or handle the vt extra.
		super.onNewIntent(intent);
		setIntent(intent);
		closing = false;
		position = getIntent().getIntExtra("position", 0);
		classId = getIntent().getIntExtra("classId", 0);
		CategoryTitles.currentClassId = classId;
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载数据请稍候...");
			loadingDialog.setCancelable(false);
		}
		loadCategoryData();
	}

	private void initFromIntent() {
		
		bindViews();
		bindClickListeners();
		
		this.floatFlag = getIntent().getStringExtra("isFloat");
		// position and classId fall back to 0 when the extras are missing.
		position = getIntent().getIntExtra("position", 0);
		classId = getIntent().getIntExtra("classId", 0);
		AppLog.d("iamdebug", "classId = " + classId);
		String vtString = getIntent().getStringExtra("NAVIGATE_VT");
		
		if(vtString!=null){
			AppGlobals.vtParam = vtString;			
			String navigate_key = String.valueOf(classId);			
			// If networkType is not -1, a folder click for this class is loaded at once. Otherwise
			// the vt value is stored against the class id string.
			if(AppGlobals.networkType!=-1){
				// The list holds the single click record of type "folder" for this class, with
				// count "1".
				ArrayList<ClassClickInfo> clickInfosArrayList = new ArrayList<ClassClickInfo>(1);
				clickInfosArrayList.add(new ClassClickInfo("folder", navigate_key, "1"));			
				new FolderClickRequest(this, this, 25).sendClicks(clickInfosArrayList);
			}else{
				DatabaseHelper.getInstance(context).saveFolderClick(writeDatabase, navigate_key, AppGlobals.vtParam);
			}
			
			
		}
		
		// Published for shared code; loadAppPage and onNewIntent set it again.
		CategoryTitles.currentClassId = classId;
	}

	private void bindViews() {

		rootLayout = (RelativeLayout) findViewById(R.id.linearleveltwo);
		recomBottomLayout = (RelativeLayout) findViewById(R.id.rl_recom_bottom);
		closeLayout = (LinearLayout) findViewById(R.id.ll_close);
		titleView = (TextView) findViewById(R.id.leveltwotitle);
		closeButton = (ImageView) findViewById(R.id.leveltwoclose);
		editButton = (ImageView) findViewById(R.id.leveltwoedit);
		pushArrow = (ImageView) findViewById(R.id.iv_pushdown);
		viewPager = (MyViewPager) findViewById(R.id.local_viewpager);
		dotsLayout = (LinearLayout) findViewById(R.id.dots0);
		// 更多方式
		downLayout = (LinearLayout) findViewById(R.id.ll_down);
		localLayout = (LinearLayout) findViewById(R.id.ll_local);
		addUrlLayout = (LinearLayout) findViewById(R.id.ll_addurl);
		addDownPlatLayout = (LinearLayout) findViewById(R.id.ll_add_down_plat);
		pushLayout = (LinearLayout) findViewById(R.id.ll_push);
	}

	private void loadCategoryData() {
		
		// Resets the shared current page, so paging and dots start from the first page.
		GridConfig.currentPage = 0;
		// Ids 100 to 103 are combined categories with fixed titles: 100 uses a literal, and 101,
		// 102 and 103 take titles[2], [6] and [10]. Any other id indexes titles[classId - 1], so
		// id 5 shows titles[4], and such ids must lie from 1 to titles.length.
		if (classId == 100)
			titleView.setText("游戏");
		else if (classId == 101)
			titleView.setText(CategoryTitles.titles[2]);
		else if (classId == 102)
			titleView.setText(CategoryTitles.titles[6]);
		else if (classId == 103)
			titleView.setText(CategoryTitles.titles[10]);
		else
			titleView.setText(CategoryTitles.titles[classId - 1]);
		// Loading runs synchronously between show and dismiss. loadAppPage must create the adapter
		// before setEditMode is called on it.
		loadingDialog.show();
		loadNavigateData(classId);
		loadAppPage(classId, 1, pageSize, new ActivityProgressListener(this));
		adapter.setEditMode(false);
		loadingDialog.dismiss();
	}

	private void loadAppPage(int id, int target, int pageSize,
			ProgressListener listener) {
		
		// Builds a fresh adapter over the shared cache filled by loadNavigateData, installs it on
		// the pager and reports the item count to the listener.
		CategoryTitles.currentClassId = id;
		
		//AppCache.cachedResources 即是通过loadNavigateData(classId)加载到的数据
		this.adapter = new CategoryGridAdapter(this, this, this,
				AppCache.cachedResources, id);
		this.viewPager.setAdapter(adapter);
		// Calls size() on the cache, so loadNavigateData must have filled it first.
		listener.onProgress(AppCache.cachedResources.size());		
	}

	private void bindClickListeners() {

		rootLayout.setOnClickListener(this);
		editButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
		pushLayout.setOnClickListener(this);

		// 更多方式
		downLayout.setOnClickListener(this);
		localLayout.setOnClickListener(this);
		addUrlLayout.setOnClickListener(this);
		// Page changes go to CategoryPageChangeListener, which holds this activity.
		viewPager.setOnPageChangeListener(new CategoryPageChangeListener(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Both close targets reset the shared class id to 0 and set closing, so onStop refreshes
		// the grids.
		case R.id.ll_close:
		case R.id.leveltwoclose:
			CategoryTitles.currentClassId = 0;
			closing = true;
			finish();
			break;
		case R.id.leveltwoedit: // 编辑按钮
			// Edit mode toggles only when the adapter has resources, and the button icon follows
			// the mode; with none, a toast says there are no apps.
			if (adapter.getResourceCount() > 0) {
				if (!adapter.isEditMode()) {
					adapter.setEditModeAndRefresh(true); // 打开编辑模式...
					editButton
							.setImageResource(R.drawable.ic_delete_blue_close);
				} else {
					adapter.setEditModeAndRefresh(false); // 关闭编辑模式...
					editButton.setImageResource(R.drawable.delete_blue_selector);
				}
			} else
				ToastUtil.show(this, getResources().getString(R.string.no_app_tishi));
			break;
		case R.id.ll_push:
			// Only GONE counts as hidden; a panel that is INVISIBLE is set to GONE on the next
			// click.
			if (recomBottomLayout.getVisibility() == View.GONE) {
				recomBottomLayout.setVisibility(View.VISIBLE);
				pushArrow.setImageDrawable(context.getResources().getDrawable(
						R.drawable.ic_arrow_up));
			} else {
				recomBottomLayout.setVisibility(View.GONE);
				pushArrow.setImageDrawable(context.getResources().getDrawable(
						R.drawable.ic_arrow_down));
			}
			break;
		case R.id.ll_down: // 下载商店
			showDownloadStores();
			break;
		case R.id.ll_local: // 本地添加
			showAddAppDialog();
			break;
		case R.id.ll_addurl: // 添加网址
			Intent intent = new Intent(this, App_HotWebsiteActivity.class);
			// Class ids 1, 2 and 100 open the website list with what=game; every other id passes
			// an empty string.
			if (classId == 1
					|| classId == 2
					|| classId == 100) {
				intent.putExtra("what", "game");
			} else
				intent.putExtra("what", "");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * These static accessors let helper classes read and replace private fields; they hand out the
	 * live references.
	 */
	public static AlertDialog getAddAppDialog(App_CategoryNavigateActivity activity) {

		return activity.addAppDialog;
	}

	public static void setAddAppDialogView(App_CategoryNavigateActivity activity,
			AddAppDialog dialog) {

		activity.addAppDialogView = dialog;
	}

	public static int getPosition(App_CategoryNavigateActivity activity) {

		return activity.position;
	}

	public static int getClassId(App_CategoryNavigateActivity activity) {

		return activity.classId;
	}

	public static SQLiteDatabase getWriteDatabase(
			App_CategoryNavigateActivity activity) {

		return activity.writeDatabase;
	}

	public static TextView getTitleView(App_CategoryNavigateActivity activity) {

		return activity.titleView;
	}

	public static MyViewPager getViewPager(App_CategoryNavigateActivity activity) {

		return activity.viewPager;
	}

	public static LinearLayout getDotsLayout(
			App_CategoryNavigateActivity activity) {

		return activity.dotsLayout;
	}

	public static AppShelfPagerAdapter getAdapter(
			App_CategoryNavigateActivity activity) {

		return activity.adapter;
	}

	public static LayoutInflater getInflater(App_CategoryNavigateActivity activity) {

		return activity.inflater;
	}

	public static Context getContext(App_CategoryNavigateActivity activity) {

		return activity.context;
	}

	public static int getPageSize(App_CategoryNavigateActivity activity) {

		return activity.pageSize;
	}

	public static AppListAdapter getNavigateCallback(
			App_CategoryNavigateActivity activity) {

		return activity.navigateCallback;
	}

	public static void setNavigateCallback(App_CategoryNavigateActivity activity,
			AppListAdapter nc) {

		activity.navigateCallback = nc;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed in stages. It first hides the store panel with the zoom-out animation,
		// then leaves edit mode. Only after both does it clear the shared cache, close the
		// floating menu and fall through to default handling, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (addDownPlatLayout.getVisibility() == View.VISIBLE) {
				addDownPlatLayout.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.zoomout);
				addDownPlatLayout.startAnimation(anim);
				return true;
			} else if (adapter != null && adapter.isEditMode()) {
				adapter.setEditModeAndRefresh(false);
				editButton
						.setImageResource(R.drawable.delete_blue_selector);
				return true;
			} else {
				closing = true;
				if(AppCache.cachedResources!=null){
					AppCache.cachedResources.clear();
				}
				FloatingMenuHelper.closeMenu(App_CategoryNavigateActivity.this);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public static void loadAppPageFor(App_CategoryNavigateActivity activity,
			int id, int target, int pageSize, ProgressListener listener) {

		activity.loadAppPage(id, target, pageSize, listener);
	}

	@Override
	public void onStatusChanged(int listsize) {

		AppLog.info("iamdebug", "listsize = " + listsize);
		// Rounds the item count up to whole pages: with 8 per page, 20 items give 20/8 = 2, plus 1
		// for the remainder 4, so 3 dots. With one page or none, the row is only cleared.
		int itemsPerPage = GridConfig.getItemsPerPage();
		int totalPages = (listsize % itemsPerPage > 0 ? listsize / itemsPerPage + 1
				: listsize / itemsPerPage);
		dotsLayout.removeAllViews();
		LinearLayout.LayoutParams params;
		if (totalPages > 1) {
			ImageView pageIcon;
			// Wraps the shared page index, so currentPage 4 with 3 pages highlights dot 1.
			int activeIndex = GridConfig.currentPage % totalPages;
			for (int i = 0; i < activeIndex; i++) {
				pageIcon = new ImageView(context);
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Dim dots use a margin in raw pixels; the active dot's margin is converted from
				// dp.
				params.leftMargin = 3;
				params.rightMargin = 3;
				pageIcon.setLayoutParams(params);
				pageIcon.setImageResource(R.drawable.pagecontrol_dim);
				dotsLayout.addView(pageIcon);
			}
			
			pageIcon = new ImageView(context);
			pageIcon.setScaleType(ImageView.ScaleType.MATRIX);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// 当前页圆点的边距按屏幕密度换算
			int margin = MyDisc.dp2px(App_CategoryNavigateActivity.this, 3.0F); 
			params.leftMargin = margin;
			params.rightMargin = margin;
			pageIcon.setLayoutParams(params);
			pageIcon.setImageResource(R.drawable.pagecontrol_active);
			dotsLayout.addView(pageIcon);
			
			for (int i = activeIndex + 1; i < totalPages; i++) {
				pageIcon = new ImageView(context);
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 3;
				params.rightMargin = 3;
				pageIcon.setLayoutParams(params);
				pageIcon.setImageResource(R.drawable.pagecontrol_dim);
				dotsLayout.addView(pageIcon);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {

		// Messages with a null obj are dropped, even for what 22, whose payload sits in arg1.
		if (msg.obj != null) {
			switch (msg.what) {
			// What 9 carries a store download response. A download starts only for a URL that is
			// non-empty, is not the text "null", and arrives with an arg1 equal to
			// pendingRequestId. Otherwise a toast says no program suits the phone's resolution.
			case 9:
				AppStoreDownloadResponse response = (AppStoreDownloadResponse) msg.obj;	
				if (response.downloadUrl != null
						&& !(response.downloadUrl.equals(""))
						&& !(response.downloadUrl.equals("null"))
						&& msg.arg1 == pendingRequestId) {
					// 开启下载任务下载应用中心
					try {
						// Any exception from building or starting the task is printed and
						// swallowed.
						new DownloadTask(
								9, 0,
								response.downloadUrl, "应用中心", this).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					ToastUtil.show(this, "没有找到适合您手机分辨率的程序");
				break;
			case 22:
				// What 22 redraws the page dots for the item count in arg1.
				onStatusChanged(msg.arg1);
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppGlobals.navigateClosed = false;		
		// Reloads only once an adapter exists. lastResumeTime is set only by loadNavigateData, so
		// every resume beyond that 2000 ms window reloads.
		if (System.currentTimeMillis() - lastResumeTime > 2000L) {
			if (adapter != null) {
				// The query for each class id matches loadNavigateData, and the two methods must
				// be kept in step when ids change.
				if (classId == 100)
					AppCache.cachedResources = new DataQueryHelper(context).queryStatistics(1, 2);
				else if (classId == 101)
					AppCache.cachedResources = new DataQueryHelper(context).queryStatistics(3, 4);
				else if (classId == 102)
					AppCache.cachedResources = new DataQueryHelper(context).queryStatistics(7, 9);
				else if(classId == 103)
					AppCache.cachedResources = new DataQueryHelper(context).queryStatistics(10, 11);			
				else
					AppCache.cachedResources = new DataQueryHelper(context).queryEntries(classId, 6);

				// The new map goes to both loadResources and refreshAll; the resume flag is
				// cleared after message -10 is queued.
				adapter.loadResources(AppCache.cachedResources);
				adapter.refreshAll(AppCache.cachedResources);
				handler.sendEmptyMessageDelayed(-10, 500);
				CategoryTitles.resumeFlag = 0;
			}

		}
	}

	@Override
	public void refreshViews() {
		super.refreshViews();
		// Guards calls that arrive before loadAppPage has built an adapter.
		if (adapter != null && adapter.getResources() != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void reloadViews() {
		super.reloadViews();
		if (adapter != null && adapter.getResources() != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Grids are refreshed once per close, and the flag is cleared so later stops skip the
		// refresh.
		if (closing) {
			if (adapter != null) {
				adapter.refreshGrids();
			}

			closing = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A touch release that no child view consumed finishes the activity; other actions return
		// false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			finish();
			return true;
		}
		return false;
	}

	/**
	 * 加载导航数据
	 */
	public void loadNavigateData(int classId) {
		
		// Records the load time that onResume compares against.
		lastResumeTime = System.currentTimeMillis();
		
		String cid = String.valueOf(classId);

		// Clears the old collection in place before replacing it, so anyone still holding that
		// object sees it emptied.
		if (AppPackageUtils.resourceCache != null) {
			AppPackageUtils.resourceCache.clear();
		}

		// Ids 100 to 103 each query a pair of type codes for both caches; for example, 102 uses
		// "7","9" and 7, 9. Other ids query by the class id string and call queryEntries with 6.
		if (classId == 100){
			AppPackageUtils.resourceCache = DatabaseHelper.getInstance(context).queryByTypes(readDatabase, "1", "2");
			AppCache.cachedResources = new DataQueryHelper(context).queryStatistics(1, 2);	
		}
		else if (classId == 101){
			AppPackageUtils.resourceCache = DatabaseHelper.getInstance(context).queryByTypes(readDatabase, "3", "4");
			AppCache.cachedResources = new DataQueryHelper(context).queryStatistics(3, 4);
		}
		else if (classId == 102){
			
			AppPackageUtils.resourceCache = DatabaseHelper.getInstance(context).queryByTypes(readDatabase, "7", "9");
			AppCache.cachedResources = new DataQueryHelper(context).queryStatistics(7, 9);
		}
		else if(classId == 103){
			AppPackageUtils.resourceCache = DatabaseHelper.getInstance(context).queryByTypes(readDatabase, "10", "11");
			AppCache.cachedResources = new DataQueryHelper(context).queryStatistics(10, 11);
		}
		else{
			
			AppPackageUtils.resourceCache = DatabaseHelper.getInstance(context).queryByClass(readDatabase, cid);
			AppCache.cachedResources = new DataQueryHelper(context).queryEntries(classId, 6);

		}
	}

	private void showDownloadStores() {
		// Builds the store list in a fixed order. The first four stores appear only if installed.
		// The last three are always listed, either from the installed package or as a placeholder
		// with name, package, download address, icon and state 0. The grid then appears in the
		// panel with a zoom-in animation, and back hides it.
		GridView gridView = (GridView) findViewById(R.id.gv_down);
		List<SimpleResource> storeResources = new ArrayList<SimpleResource>();
		if (AppPackageUtils.isInstalled(context, "com.qihoo.appstore"))
			storeResources.add(AppPackageUtils.getSimpleResource(context,
					"com.qihoo.appstore"));
		if (AppPackageUtils.isInstalled(context, "com.dragon.android.pandaspace"))
			storeResources.add(AppPackageUtils.getSimpleResource(context,
					"com.dragon.android.pandaspace"));
		if (AppPackageUtils.isInstalled(context, "com.android.vending"))
			storeResources.add(AppPackageUtils.getSimpleResource(context,
					"com.android.vending"));
		if (AppPackageUtils.isInstalled(context, "com.tencent.android.qqdownloader"))
			storeResources.add(AppPackageUtils.getSimpleResource(context,
					"com.tencent.android.qqdownloader"));
		if (AppPackageUtils.isInstalled(context, "cn.goapk.market"))
			storeResources.add(AppPackageUtils.getSimpleResource(context,
					"cn.goapk.market"));
		else {
			SimpleResource anzhi = new SimpleResource();
			anzhi.name = "安智市场";
			anzhi.packageName = "cn.goapk.market";
			anzhi.url = "http://s200.example/d/theme_n/app/20131105//AnZhi_Partner10_V4.4.1_20131105.apk";
			anzhi.drawableIcon = context.getResources()
					.getDrawable(R.drawable.icon_anzhi);
			anzhi.state = 0;
			storeResources.add(anzhi);
		}
		if (AppPackageUtils.isInstalled(context, "com.baidu.appsearch"))
			storeResources.add(AppPackageUtils.getSimpleResource(context,
					"com.baidu.appsearch"));
		else {
			SimpleResource zhushou = new SimpleResource();
			zhushou.name = "百度手机助手";
			zhushou.packageName = "com.baidu.appsearch";
			zhushou.url = "http://203.0.113.58/6/d3.cdn.example/data/d/soft/2013/11/13/47296f7b89e9bd2f1.apk";
			zhushou.drawableIcon = context.getResources()
					.getDrawable(R.drawable.icon_bdsjzs);
			zhushou.state = 0;
			storeResources.add(zhushou);
		}
		if (AppPackageUtils.isInstalled(context, "com.jalvaza.appstore"))
			storeResources.add(AppPackageUtils.getSimpleResource(context,
					"com.jalvaza.appstore"));
		else {
			SimpleResource store = new SimpleResource();
			store.name = "示例商城";
			store.packageName = "com.jalvaza.appstore";
			store.url = "http://store.example/store/op/down/id/1605294/sub_id/60013819";
			store.drawableIcon = context.getResources().getDrawable(R.drawable.icon_brsc);
			store.state = 0;
			storeResources.add(store);
		}

		gridView.setAdapter(new StoreGridAdapter(this,context, storeResources));
		addDownPlatLayout.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoomin);
		addDownPlatLayout.startAnimation(anim);
	}

	private void showAddAppDialog() {
		// The dialog is built lazily over AppPackageUtils.appResources and reused;
		// setAddAppDialogView lets helpers replace it.
		if (this.addAppDialogView == null) {
			this.addAppDialogView = new AddAppDialog(context, "添加应用", AppPackageUtils.appResources, 1, new CategoryResourceListener(this), R.style.app_add_dialog_style, floatFlag);
			this.addAppDialogView
					.setOnDismissListener(new CategoryDismissListener(this));
		}

		if (!addAppDialogView.isShowing()) {
			// Before each show, the window is sized to the display's full width and height.
			Display d = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lay = addAppDialogView.getWindow()
					.getAttributes();
			lay.width = d.getWidth();
			lay.height = d.getHeight();
			addAppDialogView.getWindow().setAttributes(lay);
			addAppDialogView.getWindow().setWindowAnimations(
					R.style.act_anim_style);
			addAppDialogView.show();
		}
	}

	/**
	 * Only syncs the edit button icon for a mode change made elsewhere; the adapter's mode is left
	 * as it is.
	 */
	public void setEditMode(boolean isEdit) {
		if (isEdit)
			editButton.setImageResource(R.drawable.ic_delete_blue_close);
		else
			editButton.setImageResource(R.drawable.delete_blue_selector);
	}

	public static class InstallAndUnStatusReceiver extends BroadcastReceiver
	{
		final App_CategoryNavigateActivity activity;

		public InstallAndUnStatusReceiver(App_CategoryNavigateActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String actionStr = intent.getAction();
			// Only package-added broadcasts are handled. Dropping the first 8 characters removes
			// the 8-character "package:" prefix and leaves the package name.
			if (!actionStr.equals(Intent.ACTION_PACKAGE_ADDED))
				return;
			String dataString = intent.getDataString();
			String packageName = dataString.substring(8);
			AppLog.verbose("AppNavigateActivity", "InstallAndUnStatusReceiver//onReceive//PACKAGE_ADDED" + packageName);
			// Only the first cached resource with this package is updated: it gets its launcher
			// activity and status 6, then is saved through the activity's write database.
			if ((AppCache.cachedResources != null) && (AppCache.cachedResources.size() > 0))
			{
				Iterator<AppResource> iterator = AppCache.cachedResources.values().iterator();
				while (true)
				{
					if (!iterator.hasNext())
						break;
					AppResource resource = iterator.next();
					String resourcePackage = resource.appPackName;
					if (!resourcePackage.equals(packageName))
						continue;
					resource.activityName = AppPackageUtils.getLauncherActivityName(App_CategoryNavigateActivity.getContext(this.activity), resource.appPackName);
					resource.setAppStatus(6);
					DatabaseHelper.getInstance(App_CategoryNavigateActivity.getContext(this.activity)).saveResource(App_CategoryNavigateActivity.getWriteDatabase(this.activity), resource);
					break;
				}
			}

			// Recomputed on every package-added broadcast, even when no cached resource matched.
			AppCache.homeAppHashes = AppPackageUtils.getHomeAppHashes(this.activity);
		}
	}
}
