/*
 * Activity that shows the disc view (MyDisc) and acts on its callbacks: a selected item is turned
 * into an activity start, package launch, link, action or install screen, after which the activity
 * usually finishes. It also checks for updates, first by looking for a newer APK already saved on
 * external storage and otherwise by sending an UpdateCheckRequest whose reply arrives as message
 * 11 in handleMessage. Message 11 is matched against requestId, while the checking and manualCheck
 * flags decide which toasts appear. A classification progress dialog is driven by messages 1010
 * and 1011. The keepAlive flag decides whether onStop and onDestroy set AppGlobals.leftDisc, and
 * onResume clears it again.
 */
package com.jalvaza.weibo.disc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.response.CheckUpdateResponse;
import com.jalvaza.weibo.ui.AboutActivity;
import com.jalvaza.weibo.ui.BaseActivity;
import com.jalvaza.weibo.ui.SettingActivity;

import java.io.File;

import unnamed.AppGlobals;
import unnamed.CategoryCallback;
import unnamed.DatabaseHelper;
import unnamed.DeviceInfo;
import unnamed.DiscActivityHandler;
import unnamed.DiscItem;
import unnamed.DismissTipClickListener;
import unnamed.DiscDialogClickListener;
import unnamed.HideViewClickListener;
import unnamed.ItemListener;
import unnamed.UpdateCheckRequest;
import unnamed.ProgressAnimationThread;
import unnamed.PrefsUtil;
import unnamed.ClickCountRequest;
import unnamed.SettingClickListener;
import unnamed.Stats;
import unnamed.DateUtil;
import unnamed.ToastUtil;
import unnamed.UpgradeClickListener;
import unnamed.Vector3;
import unnamed.AppPackageUtils;

/**
 * 3G导航
 * 
 */
public class DiscActivity extends BaseActivity implements CategoryCallback, ItemListener {

	/**
	 * Tip panel made visible by bindViews; clicks on it go to HideViewClickListener.
	 */
	public RelativeLayout discPanel;
	MyDisc disc = null;
	/**
	 * Filled by computeLayout; onResume reads its x, so computeLayout must have run (onCreate does
	 * this through disc.init) before the first resume.
	 */
	Vector3 discLayout = null;
	/**
	 * Post-incremented in onResume so that only the first resume, when it is still 0, plays the
	 * entry animation.
	 */
	int resumeCount = 0;
	/**
	 * When true, a reply with no newer version shows a "no new version" toast.
	 */
	private boolean manualCheck = false;
	/**
	 * Cleared after every update reply and whenever checkUpdate ends with nothing pending; the "no
	 * network" toasts appear only while it is false.
	 */
	private boolean checking = false;
	/**
	 * Id of the latest update request; replies whose arg1 differs are ignored.
	 */
	private int requestId = -1;
	private Context context;
	/**
	 * Created on the first showUpdateDialog call and reused afterwards.
	 */
	private AlertDialog updateDialog = null;
	//判断当前页面是主动退出还是被其他任务切换而被动退出
	boolean keepAlive = true;
	/**
	 * Returned by getHandler; handleMessage below processes the message codes 11, 1010 and 1011.
	 */
	public Handler handler = new DiscActivityHandler(this);

	/**
	 * Static accessors taking the activity as an argument, giving outside code access to these
	 * private fields.
	 */
	public static AlertDialog getUpdateDialog(DiscActivity discActivity) {
		return discActivity.updateDialog;
	}

	public static void setRequestId(DiscActivity discActivity, int requestId) {
		discActivity.requestId = requestId;
	}

	public static Context getContext(DiscActivity discActivity) {
		return discActivity.context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 11 is the code passed to UpdateCheckRequest; 1010 and 1011 belong to the
		// classification dialog.
		switch (msg.what) {
		case 11:
			CheckUpdateResponse resp = (CheckUpdateResponse) msg.obj;
			// Resetting the global state to 0 lets the next checkUpdate send a new request instead
			// of showing a "please wait" toast.
			AppGlobals.updateCheckState = 0;
			// Stale replies are dropped; for example, if a second check replaced requestId, the
			// first reply's arg1 no longer matches.
			if (resp != null && msg.arg1 == requestId) {
				if (AppGlobals.networkType != -1) {
					int force = 0;
					// A null or empty isForce means 0, an optional upgrade; a value of 1 changes
					// the dialog buttons in showUpdateDialog.
					if (resp.isForce != null && !resp.isForce.equals("")) {
						force = Integer.parseInt(resp.isForce);
					}
					int lastVersion = 0;
					// An empty currentVersion leaves lastVersion at 0, so the code records that no
					// new version exists unless the installed versionCode is lower.
					if (!"".equals(resp.currentVersion)) {
						lastVersion = Integer.parseInt(resp.currentVersion);
					}
					// A newer server version sets the flag to 1 and stores the download URL in the
					// sys_parameter prefs before the dialog is shown.
					if (lastVersion > DeviceInfo.versionCode) {
						PrefsUtil.put(context, "sys_parameter",
								"navigate_new_version", 1);
						PrefsUtil.put(context, "sys_parameter",
								"newversion_downloadurl",
								resp.downloadUrl);
						showUpdateDialog(resp, force);
					} else {
						PrefsUtil.put(context, "sys_parameter",
								"navigate_new_version", 0);
						if (manualCheck)
							ToastUtil.show(context, "未检测到新版本");
					}
				} else {
					if (!checking)
						ToastUtil.show(context, "当前无网络请检查");
				}
			}
			// Cleared for every code 11 message, including stale and null replies.
			checking = false;
			break;
		case 1010:
			// arg1 carries the percentage; for example, 42 shows the autoCapacity string followed
			// by "42%".
			if (classifyDialog != null && classifyDialog.isShowing()) {
				classifyDialog.setMessage(getResources()
						.getString(R.string.autoCapacity) + msg.arg1 + "%");
			}
			break;
		case 1011:
			if (classifyDialog != null && classifyDialog.isShowing()) {
				classifyDialog.dismiss();
			}
			ToastUtil.show(getApplicationContext(), "整理完成啦，文件夹打开应用更快捷 ^_^");
			break;
		}
	}

	/**
	 * Only a downloaded APK with this app's package name and a higher versionCode than the
	 * installed one starts the installer. Otherwise a network request is sent, unless one is
	 * already in progress (updateCheckState 2 means updating, any other nonzero value means
	 * requesting) or there is no network (networkType -1).
	 */
	private void checkUpdate() {
		boolean mayUpdated = false;
		if (AppGlobals.sdState == AppGlobals.stateMounted) {
			File apkFile = null;
			try {
				apkFile = new File(Environment.getExternalStorageDirectory()
						+ "/jalvaza_download/3GNavigate/apk_updage//3G精灵.apk");
			} catch (Exception e) {
				checking = false;
				throw new RuntimeException(e);
			}
			// When the file is missing, the same network logic runs as in the else branch below.
			if (apkFile.exists()) {
				PackageInfo pi = AppPackageUtils.getArchiveInfo(this,
						apkFile.getAbsolutePath());
				try {
					// If pi is null, or the archive has another package name or is not newer, the
					// code falls through to the network check.
					if (pi != null
							&& getPackageName().equals(pi.packageName)
							&& pi.versionCode > AppPackageUtils
									.getAppVersionCode(this)) {
						Intent intent = AppPackageUtils
								.createInstallIntent(apkFile);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						// Records when the installer was launched; onCreate skips the automatic
						// check when this time falls on today.
						PrefsUtil.put(this, "send_record",
								"send_navigate_update_time",
								System.currentTimeMillis());
						mayUpdated = true;
					} else {
						if (AppGlobals.networkType != -1) {
							if (AppGlobals.updateCheckState != 0) {
								if (AppGlobals.updateCheckState == 2)
									ToastUtil.show(context, "应用程序正在更新请稍候...");
								else
									ToastUtil.show(context, "正在请求下载数据请稍候...");
								mayUpdated = true;
							} else {
								// The cast keeps the low 32 bits of the millisecond time, so the
								// id may be negative; the reply must echo it in arg1.
								requestId = (int) System.currentTimeMillis();
								new UpdateCheckRequest(context, this, 11)
										.check(requestId);
								// Copies checking, so the reset at the end clears it only when it
								// is already set.
								mayUpdated = checking;
							}
						} else {
							if (!checking)
								ToastUtil.show(context, "当前无网络请检查");
							mayUpdated = true;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					checking = false;
					e.printStackTrace();
				}
			} else {
				if (AppGlobals.networkType != -1) {
					if (AppGlobals.updateCheckState != 0) {
						if (AppGlobals.updateCheckState == 2)
							ToastUtil.show(context, "应用程序正在更新请稍候...");
						else
							ToastUtil.show(context, "正在请求下载数据请稍候...");
						mayUpdated = true;
					} else {
						requestId = (int) System.currentTimeMillis();
						new UpdateCheckRequest(context, this, 11)
								.check(requestId);
						mayUpdated = checking;
					}
				} else {
					if (!checking)
						ToastUtil.show(context, "当前无网络请检查");
					mayUpdated = true;
				}
			}
		} else {
			// Without mounted storage the whole check is skipped, including the network request.
			ToastUtil.show(context, "sd卡不可用请检查");
			mayUpdated = true;
		}
		// true means no request is left pending, so checking can be cleared.
		if (mayUpdated)
			checking = false;
	}

	/**
	 * force 1 turns the buttons into confirm and exit-app; any other value keeps upgrade-now and
	 * later. The cancel listener receives force so that it can act on it.
	 */
	public void showUpdateDialog(CheckUpdateResponse resp, int force) {
		String confirmText = "马上升级";
		String cancelText = "下次再说";
		switch (force) {
		case 1:
			confirmText = "确定";
			cancelText = "退出应用";
			break;
		case 0:
			break;
		}
		if (updateDialog == null) {
			// show() is called before setContentView because AlertDialog installs its own layout
			// when first shown, which would replace the custom one.
			updateDialog = new AlertDialog.Builder(context).create();
			updateDialog.show();
			updateDialog.setCanceledOnTouchOutside(false);
			updateDialog.getWindow().setContentView(R.layout.checkupversion_dialog);
		}
		// On later calls the existing dialog's views are refilled with the new description and
		// listeners.
		updateDialog.setTitle("更新提示");
		TextView txtInfo = (TextView) updateDialog.getWindow().findViewById(R.id.download_appname);
		TextView btnOK = (TextView) updateDialog.getWindow().findViewById(R.id.download_confirm);
		TextView btnCancel = (TextView) updateDialog.getWindow().findViewById(R.id.download_cancel);
		txtInfo.setText(resp.description);
		btnCancel.setText(cancelText); 
		btnCancel.setOnClickListener(new DiscDialogClickListener(this, force));
		btnOK.setText(confirmText);
		btnOK.setOnClickListener(new UpgradeClickListener(this, resp));
		
		// The first call has already shown the dialog, so it is only shown again when hidden.
		if (!updateDialog.isShowing()) {
			updateDialog.show();
		}
	}

	@Override
	public void onItemSelected(DiscItem point) {
		if (point != null) {
			Stats.report(this, null,
					DatabaseHelper.getInstance(this).getDatabase(0),
					point.id + "", point.title,
					point.packageName == null ? "" : point.packageName, "1");
			Log.i("dev3", "point.flag:" + point.id);
		}
		if (point == null) {
			// no item: the disc closes below, as for an empty slot
		} else if (point.targetClass != null) {
			try {
				Intent intent = new Intent(this, point.targetClass);
				if ("应用".equals(point.title)) {
					intent.putExtra("disc", "app");
				}
				// The tag is parsed as an integer classId and the disc stays open with keepAlive
				// unchanged; an untagged start sets keepAlive false, so stopping does not set
				// leftDisc.
				if (point.tag != null && !point.tag.equals("")) {
					intent.putExtra("classId", Integer.parseInt(point.tag));
					startActivity(intent);
					return;
				} else {
					startActivity(intent);
					keepAlive = false;
				}
			} catch (Exception e) {
				// After a failed start the activity stays open and keeps setting leftDisc on stop.
				keepAlive = true;
				return;
			}
		} else if (point.packageName != null) {
			try {
				// launchPackage does nothing when there is no launch intent, yet the disc still
				// closes.
				launchPackage(point.packageName);
			} catch (Exception e) {
				return;
			}
		} else if (point.link != null) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(point.link));
				// The stock browser component is tried first; if starting it throws, the catch
				// retries with a plain VIEW intent so that the system picks a handler.
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(point.link));
				startActivity(intent);
			}
			return;
		} else if (point.action != null) {
			try {
				Intent intent = new Intent();
				intent.setAction(point.action);
				startActivity(intent);
			} catch (Exception e) {
				return;
			}
		} else if (point.data != null) {
			// data is used as a package name: if it is installed, its launcher activity is
			// started, otherwise URLDownloadingActivity receives it as packageName.
			if (AppPackageUtils.isInstalled(this, point.data)) {
				String activityName = AppPackageUtils.getLauncherActivityName(
						this, point.data);
				startActivity(AppPackageUtils.createLaunchIntent(point.data,
						activityName));
			} else {
				Intent intent = new Intent(this, URLDownloadingActivity.class);
				intent.putExtra("packageName", point.data);
				startActivity(intent);
			}
			return;
		}
		exitActivity();
	}

	public void launchPackage(String packageName) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				packageName);
		// A null intent means the package has no launcher entry, so nothing is started.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onIdle() {
	}

	@Override
	public void onReady() {
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Called from onCreate only when the tip preference is "true" and the device model and build
	 * match the listed markers.
	 */
	public void bindViews() {

		discPanel = (RelativeLayout) findViewById(R.id.relativeLayout1);
		discPanel.setVisibility(View.VISIBLE);
		discPanel.setOnClickListener(new HideViewClickListener(this));

		Button setting = (Button) findViewById(R.id.disc_shezhi);
		setting.setOnClickListener(new SettingClickListener(this));

		CheckBox dismiss = (CheckBox) findViewById(R.id.disc_box);
		dismiss.setOnClickListener(new DismissTipClickListener(this));

	}

	@Override
	public void onDismiss() {
		exitActivity();
	}

	public void exitActivity() {
		finish();
	}

	/**
	 * The x and y are the screen center and z is a third of the width; for example, 720x1280 gives
	 * x=360, y=640, z=240.
	 */
	public Vector3 computeLayout() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;
		discLayout = new Vector3();
		discLayout.x = screenWidth / 2;
		discLayout.y = screenHeight / 2;
		discLayout.z = screenWidth / 3;
		Log.i("dev", "height:" + screenHeight);
		Log.i("dev", "width:" + screenWidth);
		return discLayout;
	}

	/**
	 * Not cancelable, so only message 1011 dismisses it.
	 */
	private AlertDialog classifyDialog = null;

	public void showClassifyDialog() {
		if (classifyDialog == null) {
			classifyDialog = new AlertDialog.Builder(context).create();
			classifyDialog.setCancelable(false);
		}
		// This guard keeps a second ProgressAnimationThread from starting while the dialog is
		// already showing.
		if (!classifyDialog.isShowing()) {
			classifyDialog.setTitle("智能分类");
			classifyDialog.setMessage("正在智能分类请稍候...0%");
			classifyDialog.show();
			new ProgressAnimationThread(this).start();
		}
	}

	RelativeLayout layoutRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent mIntent = getIntent();
		// All setup depends on a non-null intent; without one no layout is set and disc stays
		// null.
		if (mIntent != null) {
			String taskId = mIntent.getStringExtra("taskId");
			String islongaction = mIntent.getStringExtra("islongaction");
			boolean isfirstStart = mIntent.getBooleanExtra("isfirstStart",
					false);
			// For the "floating" task, the online path reads the stored count, adds one and sends
			// it with code 37 for a long action or 17 otherwise; for example, a stored "4" sends
			// "5" and a null sends "1". The offline path calls addSpiritCount instead.
			if (taskId != null && taskId.equals("floating")) {
				AppGlobals.vtParam = "&vt=5";
				if (AppGlobals.networkType != -1) {
					String storedCount = DatabaseHelper.getInstance(this).getSpiritCount(
							DatabaseHelper.getInstance(this).getDatabase(0));
					int count = 0;
					if (storedCount != null) {
						count = Integer.parseInt(storedCount);
					}
					count++;
					if (islongaction != null && islongaction.equals("true")) {
						new ClickCountRequest(this, this, 37)
								.sendCount(String.valueOf(count));
					} else {
						new ClickCountRequest(this, this, 17)
								.sendCount(String.valueOf(count));
					}
					Stats.sendRecords(this, this);
				} else {
					DatabaseHelper.getInstance(this).addSpiritCount(
							DatabaseHelper.getInstance(this).getDatabase(0));
				}
			}

			setContentView(R.layout.disc);
			disc = ((MyDisc) findViewById(R.id.disc));
			// computeLayout fills discLayout here, before onResume reads it.
			disc.init(this, computeLayout());
			layoutRoot = (RelativeLayout) findViewById(R.id.layout);
			String discTishi = (String) PrefsUtil.get(this, "disc_tishi",
					"disc_tishi", "true");
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			keepAlive = true;
			long lastUpdateTime = (Long) PrefsUtil.get(this, "send_record",
					"send_navigate_update_time", -1L);
			// The automatic check runs at most once per day; -1 means the installer time was never
			// recorded.
			if (lastUpdateTime == -1 || !DateUtil.isToday(lastUpdateTime))
				checkUpdate();
			// The isfirstStart extra opens the classification dialog.
			if (isfirstStart)
				showClassifyDialog();
			// The tip shows only when the disc_tishi preference is "true" (the default), the model
			// contains "MI" or "2013", and the incremental build contains one of the three
			// markers.
			if (discTishi.equals("true")) {
				String buildInfo = android.os.Build.VERSION.INCREMENTAL;
				if (android.os.Build.MODEL.contains("MI")
						|| android.os.Build.MODEL.contains("2013")) {
					if (buildInfo.contains("JLB")) {
						bindViews();
					} else if (buildInfo.contains("JXCCNAI")) {
						bindViews();
					} else if (buildInfo.contains("JHACNAH")) {
						bindViews();
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.navigate_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// leftDisc is set only when the activity was not left by an untagged targetClass start.
		if (keepAlive)
			AppGlobals.leftDisc = true;
		// disc is null when onCreate got no intent.
		if (this.disc != null) {
			this.disc.release();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_setting:
			Intent intent = new Intent(this, SettingActivity.class);
			intent.putExtra("isSecond", "true");
			intent.putExtra("NAVIGATE_VT", "&vt=2");
			startActivity(intent);
			break;
		case R.id.menu_refreshversion:
			// manualCheck is set after the call and read when message 11 is handled; nothing in
			// this class resets it.
			checkUpdate();
			manualCheck = true;
			break;
		case R.id.menu_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.menu_exit:
			exitActivity();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume slides the disc in from three times the center x (1080 px when x=360)
		// while scaling it from 0 about its own center over 1000 ms; fill-after keeps the final
		// state.
		if ((this.resumeCount++) == 0) {
			int distance = (int) discLayout.x;
			Animation translate = new TranslateAnimation(distance * 3, 0, 0, 0);
			Animation scale = new ScaleAnimation(0, 1, 0, 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			translate.setDuration(1000);
			scale.setDuration(1000);
			AnimationSet animSet = new AnimationSet(true);
			animSet.addAnimation(translate);
			animSet.addAnimation(scale);
			animSet.setFillAfter(true);
			animSet.setFillEnabled(true);
			this.disc.setAnimation(animSet);
			animSet.startNow();
		}
		// Cleared on every resume, so leftDisc is true only between a keepAlive stop and the next
		// resume.
		AppGlobals.leftDisc = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (keepAlive)
			AppGlobals.leftDisc = true;
	}
}
