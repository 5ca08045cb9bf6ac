/*
 * Settings screen: shows two preference-driven switches, routes row taps to feedback, about,
 * update-check and classification actions, and handles the async replies in handleMessage by their
 * what code (11 for update checks, 214 for the server classify request, 1010/1011 for local
 * classify progress and completion). Update checks send a time-stamped request id that the reply
 * must match; checkingUpdate gates status toasts and is cleared once no reply is pending.
 * classifyDialog is shared by both classify paths and the reply handler. AppGlobals flags record
 * whether the screen is running and whether the user has left it.
 */
package com.jalvaza.weibo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.disc.SwitchButton;
import com.jalvaza.weibo.model.response.AutoClassifyAddResponse;
import com.jalvaza.weibo.model.response.CheckUpdateResponse;

import java.io.File;
import java.util.Arrays;

import unnamed.AppGlobals;
import unnamed.CategoryCallback;
import unnamed.DatabaseHelper;
import unnamed.FloatingUseDialog;
import unnamed.ListSyncRequest;
import unnamed.UpdateCheckRequest;
import unnamed.SettingActivityHandler;
import unnamed.DeskFloatingToggleListener;
import unnamed.WifiOnlyToggleListener;
import unnamed.DismissDialogListener;
import unnamed.SettingDialogClickListener;
import unnamed.UpdateDownloadClickListener;
import unnamed.SettingLoadThread;
import unnamed.AppPackageUtils;
import unnamed.AppLog;
import unnamed.DeviceInfo;
import unnamed.PrefsUtil;
import unnamed.Stats;
import unnamed.ToastUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener,CategoryCallback {
    private TextView feedbackText;// 意见反馈
    private TextView aboutText;// 关于
    private ImageView backButton;// 返回按钮
    private TextView recoverClassifiedText;// 重新智能整理 
    private SwitchButton floatingSwitch;// 悬浮窗控制开关
    private TextView checkUpdateText;// 检查新版本
    private SwitchButton wifiDownloadSwitch;// wifi开关
    private TextView floatingUseText;// 小米用户悬浮窗设置
    private SQLiteDatabase database;// 数据库连接
    /**
     * Becomes true only when the intent extra "isSecond" equals "true"; while false, onStop and
     * onDestroy set AppGlobals.leftSettings.
     */
    private boolean isSecond;// 是否是二级页面
    private Context context;// 上下文
    // 提示框
    private AlertDialog updateDialog=null; // 更新提示框
    public FloatingUseDialog floatingUseDialog=null; // 悬浮窗Dialog
	/**
	 * While true, the "checking", "no network" and "no new version" toasts are suppressed; every
	 * checkUpdate path without a pending reply clears it, and reply 11 clears it otherwise.
	 */
	private boolean checkingUpdate=false;
	/**
	 * Stays -1 until a check is sent; reply 11 is acted on only when its arg1 equals this value,
	 * so stale replies from earlier taps are ignored.
	 */
	private int updateRequestId = -1;
	private AlertDialog classifyDialog = null;
	private boolean destroyed;
    public Handler handler = new SettingActivityHandler(this);
    /**
     * Static accessors hand private fields to code that holds a reference to this activity.
     */
    public static Context getContext(SettingActivity settingActivity) {
    	
		return settingActivity.context;
	}
    
	public static void setUpdateRequestId(SettingActivity settingActivity, int updateRequestId) {
		settingActivity.updateRequestId=updateRequestId;
	}
	
	public static SQLiteDatabase getDatabase(SettingActivity settingActivity) {
		return settingActivity.database;
	}
	public static AlertDialog getUpdateDialog(SettingActivity settingActivity) {
		return settingActivity.updateDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingdialog);
		context=this;
        // Opens database index 0 through the shared helper before any view or listener can use it.
        database = DatabaseHelper.getInstance(context)
        		.getDatabase(0);
        initViews();
        bindClickListeners();
        // The stored values come back as Object and are cast to Boolean; a missing key yields
        // true.
        boolean isDeskFloatingOpen = (Boolean) PrefsUtil.get(context,
                "sys_parameter", "isshow_deskfloating", true);
        boolean isWifiDownloadOpen = (Boolean) PrefsUtil.get(
                context, "sys_parameter",  "isonly_wifidown", true);
        // 根据是否开启，来均衡开关UI 
        if (isDeskFloatingOpen) {
            floatingSwitch.setChecked(false);
        } else {
            floatingSwitch.setChecked(true);
        }
        if (isWifiDownloadOpen) {
            wifiDownloadSwitch.setChecked(false);
        } else {
            wifiDownloadSwitch.setChecked(true);
        }

        // The global is overwritten only when the extra is present, so an absent extra keeps the
        // earlier value.
        String fromTypeString = getIntent().getStringExtra("NAVIGATE_VT");
        if (fromTypeString != null) {
            AppGlobals.vtParam = fromTypeString;
        }
        String isSecondeString = getIntent().getStringExtra("isSecond");
        // Any value other than "true", including an empty string, leaves isSecond at its default
        // false.
        if (isSecondeString == null) {
            this.isSecond = false;
        } else {
            if (isSecondeString.equals("true")) {
                this.isSecond = true;
            }
        }
		Stats.register(this, this);
		this.destroyed=false;
		// Cleared again in onDestroy.
		AppGlobals.settingActivityRunning = true;
	}

	private void initViews() {
        backButton = (ImageView) this.findViewById(R.id.setting_back_btn);
        recoverClassifiedText = (TextView) this.findViewById(R.id.recover_auto_classified);
        floatingSwitch = (SwitchButton) this.findViewById(R.id.floating_switch);
        checkUpdateText=(TextView) this.findViewById(R.id.check_newversion);
        wifiDownloadSwitch=(SwitchButton) this.findViewById(R.id.wifi_download_switch);
        floatingUseText = (TextView) this.findViewById(R.id.floating_use_TV);
        RelativeLayout floatingUseRow = (RelativeLayout) this.findViewById(R.id.foating_use_RL);
        feedbackText=(TextView) this.findViewById(R.id.feedback);
        aboutText=(TextView)this.findViewById(R.id.about);
        
        // The row appears only when the model string contains "MI" or "mi" anywhere, e.g. "Redmi
        // Note" shows it; a null model hides it.
        if (DeviceInfo.model != null && (DeviceInfo.model.contains("MI") || DeviceInfo.model.contains("mi"))) {
        	floatingUseRow.setVisibility(View.VISIBLE);
		} else {
			floatingUseRow.setVisibility(View.GONE);
		}
        
        floatingSwitch.setOnCheckedChangeListener(new DeskFloatingToggleListener(this));
        wifiDownloadSwitch.setOnCheckedChangeListener(new WifiOnlyToggleListener(this));
	}

	private void bindClickListeners() {
        backButton.setOnClickListener(this); // 返回按钮
        recoverClassifiedText.setOnClickListener(this); // 重新智能整理
        floatingSwitch.setOnClickListener(this); // 悬浮窗控制开关
        checkUpdateText.setOnClickListener(this); // 检查新版本
        wifiDownloadSwitch.setOnClickListener(this); // wifi下载开关
        floatingUseText.setOnClickListener(this); // 小米手机悬浮窗开关
        feedbackText.setOnClickListener(this); // 意见反馈
        aboutText.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
	}

	 // 打开意见反馈 
    private void openFeedback() {
        Intent intent = new Intent();
        // Parameters are appended with "&", so feedbackUrl must already carry a query string; the
        // values are concatenated without URL encoding.
        String url =  AppGlobals.feedbackUrl + "&imei="
                + DeviceInfo.imei + "&version=" +
                DeviceInfo.version + "&channel=" +
                DeviceInfo.channelId ;
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

	// 小米手机开启悬浮窗Dialog弹窗
	private void showFloatingDialog() {
		// A new dialog is built on every tap and replaces the previous field value.
		floatingUseDialog=new FloatingUseDialog(context, R.style.MyDialog, new DismissDialogListener(this));
		floatingUseDialog.setCanceledOnTouchOutside(true);
		if(!floatingUseDialog.isShowing()){
			floatingUseDialog.show();
		}
	}
	
	// 检查新版本
	private void checkUpdate() {
		// With storage mounted, a previously downloaded apk with a higher versionCode and a
		// matching package name and signature is handed to the installer; otherwise the network
		// path runs. noReplyPending true means no reply 11 will arrive, so checkingUpdate is
		// cleared here; false means handleMessage will clear it.
		if(AppGlobals.sdState==AppGlobals.stateMounted){
		    File file;
		    boolean noReplyPending=false;
			try {
				// The apk location is fixed under external storage; file.exists() decides which
				// branch runs.
				file = new File(Environment.getExternalStorageDirectory() +"/jalvaza_download/3GNavigate/apk_updage/"+"/3G精灵.apk");
			} catch (Exception e1) {
				checkingUpdate=false;
				throw new RuntimeException(e1);
			}
			if (file.exists()) {
				PackageInfo info = AppPackageUtils.getArchiveInfo(this,file.getAbsolutePath());
				try {
					// Short-circuit order means the signature check runs only for a readable
					// archive that is newer than the installed version.
					if(info != null && info.versionCode > AppPackageUtils.getAppVersionCode(this)
							&& isSignedLikeInstalledApp(file)) {
						Intent intent=AppPackageUtils.createInstallIntent(file);
						 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						 startActivity(intent);
						 noReplyPending=true;
					} else if(AppGlobals.networkType != -1) {
						// Only state 0 sends a request; state 2 and every other value show a wait
						// toast and send nothing, since handleMessage resets the state to 0.
						if(AppGlobals.updateCheckState == 0) {
							// The millisecond clock is truncated to int and may be negative; it is
							// only compared for equality with the reply's arg1.
							this.updateRequestId=(int) System.currentTimeMillis();
							new UpdateCheckRequest(context, this,
									11).check(this.updateRequestId);
							if(!checkingUpdate) {
								ToastUtil.show(context, "正在检测新版本");
							}
							noReplyPending=false;
						} else if(AppGlobals.updateCheckState == 2) {
							ToastUtil.show(context, "应用程序正在更新请稍候...");
							noReplyPending=true;
						} else {
							ToastUtil.show(context, "正在请求下载数据请稍候...");
							noReplyPending=true;
						}
					} else {
						if(!checkingUpdate) {
							ToastUtil.show(context, "当前无网络请检查");
						}
						noReplyPending=true;
					}
				} catch (PackageManager.NameNotFoundException e) {
					checkingUpdate=false;
					e.printStackTrace();
				}
			} else if(AppGlobals.networkType != -1) {
				if(AppGlobals.updateCheckState == 0) {
					this.updateRequestId=(int) System.currentTimeMillis();
					new UpdateCheckRequest(context, this,
							11).check(this.updateRequestId);
					if(!checkingUpdate) {
						ToastUtil.show(context, "正在检测新版本");
					}
					noReplyPending=false;
				} else if(AppGlobals.updateCheckState == 2) {
					ToastUtil.show(context, "应用程序正在更新请稍候...");
					noReplyPending=true;
				} else {
					ToastUtil.show(context, "正在请求下载数据请稍候...");
					noReplyPending=true;
				}
			} else {
				if(!checkingUpdate) {
					ToastUtil.show(context, "当前无网络请检查");
				}
				noReplyPending=true;
			}
			if(noReplyPending){
				checkingUpdate=false;
			}
		} else {
			checkingUpdate=false;
			ToastUtil.show(context, "sd卡不可用请检查");
		} 
	} 
	// 校验安装包与当前应用的包名和签名是否一致
	private boolean isSignedLikeInstalledApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:{
			CheckUpdateResponse checkVersionResponse = (CheckUpdateResponse) msg.obj;
			// The state is reset before the id and null checks, so even a stale or empty reply
			// lets a new check be sent.
			AppGlobals.updateCheckState = 0;
			if (checkVersionResponse != null
					&& msg.arg1 == updateRequestId) {
				if (AppGlobals.networkType != -1) {
					int isForceUpdate=0;
					// A null or empty isForce counts as 0; a non-numeric value makes parseInt
					// throw NumberFormatException.
					if (checkVersionResponse.isForce != null
							&& !checkVersionResponse.isForce.equals("")) {
						isForceUpdate=Integer.parseInt(checkVersionResponse.isForce);
					}			
					int serverVersion=0;
					if (!"".equals(checkVersionResponse.currentVersion)) {
						serverVersion=Integer.parseInt(checkVersionResponse.currentVersion);
					}
					// 如果有新版本
					if(serverVersion > DeviceInfo.versionCode) {
						PrefsUtil.put(context, "sys_parameter",
								"navigate_new_version", 1);
						PrefsUtil.put(context, "sys_parameter",
								"newversion_downloadurl",
								checkVersionResponse.downloadUrl);
						showUpdateDialog(checkVersionResponse,isForceUpdate);
					} else {
						PrefsUtil.put(context, "sys_parameter",
								"navigate_new_version", 0);
						if(!checkingUpdate){
							ToastUtil.show(context, "未检测到新版本");
						}
					}
				} else {
					if(!checkingUpdate)
					{
						ToastUtil.show(context, "当前无网络请检查");
					}
				}
			}
			checkingUpdate=false;
		}
			break;
        // Reply to the ListSyncRequest sent in startClassify; a null response leaves the dialog
        // open and shows no toast.
        case 214:
        	AutoClassifyAddResponse classifyResponse = (AutoClassifyAddResponse)msg.obj;
        	if(classifyResponse!=null) {
        		if(classifyDialog!=null&&classifyDialog.isShowing()) {
        			classifyDialog.dismiss();
        		}
        		 ToastUtil.show(context, "智能整理完成，欢迎使用~");
        	}
        	break;
        // Completion of the local path also stores isShowAutoClassified as false; reply 214 does
        // not.
        case 1011:
            if(classifyDialog!=null&&classifyDialog.isShowing()) {
                classifyDialog.dismiss();
            }
             ToastUtil.show(context, "智能整理完成，欢迎使用~");
             PrefsUtil.put(context, "sys_parameter","isShowAutoClassified", false);
             break;
        // arg1 is the percent appended to the autoCapacity string, e.g. 40 gives that text
        // followed by "40%"; nothing happens when the dialog is not showing.
        case 1010:
        	if(classifyDialog!=null&&classifyDialog.isShowing()) {
    			classifyDialog.setMessage(getResources()
						.getString(R.string.autoCapacity)+msg.arg1+"%");
			}
        break;
		default:
			break;
		}

	}
	//应用程序更新提示Dialog
	public void showUpdateDialog(CheckUpdateResponse checkVersionResponse,
			int force) {
		String noUpdateButtonText;
		String updateButtonText;
		switch (force) {
		case 1:
			noUpdateButtonText = "退出应用";
			updateButtonText="确定";
			break;
		default:
			noUpdateButtonText = "下次再说";
			updateButtonText="马上升级";
			break;
		}
		if (updateDialog==null) {
			updateDialog = new AlertDialog.Builder(context).create();
			if (!isFinishing()) {
				updateDialog.show();
			}
			updateDialog.setCanceledOnTouchOutside(false);// 禁止点击外部关闭
			// The custom layout is installed on first creation only, so later calls find the same
			// views by id.
			updateDialog.getWindow().setContentView(
					R.layout.checkupversion_dialog);
		}

		updateDialog.setTitle("更新提示");
		TextView app_name = (TextView) updateDialog.getWindow().findViewById(
				R.id.download_appname);
		TextView updateButton = (TextView) updateDialog.getWindow()
				.findViewById(R.id.download_confirm); // 更新
		TextView noUpdateButton = (TextView) updateDialog.getWindow()
				.findViewById(R.id.download_cancel); // 不更新
		app_name.setText(checkVersionResponse.description);
		noUpdateButton.setText(noUpdateButtonText);// 下次再说
		noUpdateButton.setOnClickListener(new SettingDialogClickListener(this,
				force)); // 点击下次再说之后的事件
		updateButton.setText(updateButtonText);
		updateButton.setOnClickListener(new UpdateDownloadClickListener(this,
				checkVersionResponse)); // 立即更新
		// Guards a reused dialog from being shown twice or after the activity is destroyed or
		// finishing.
		if (!updateDialog.isShowing()
				&& !destroyed
				&& !isFinishing()) {
			updateDialog.show();
		}
	}
	
	@Override
	public void initListeners() {
	}

	@Override
	public Handler getHandler() {
		return this.handler;
	}
	
	/**
	 * The dialog is built non-cancelable only if this path creates it first; a dialog already
	 * created by startClassify stays cancelable. The thread starts only when the dialog is hidden,
	 * so taps during a run start no second thread.
	 */
	public void startLocalClassify() {
			if(classifyDialog==null) {
				classifyDialog = new  AlertDialog.Builder(context).create();
				classifyDialog.setCancelable(false);
			}
			if(!classifyDialog.isShowing()) {
				classifyDialog.setTitle("智能分类");
				classifyDialog.setMessage("正在智能分类请稍候...0%");
				classifyDialog.show();
				new SettingLoadThread(this).start();
			}
	}
 
	public void startClassify() {
		 if(AppGlobals.networkType != -1) {
        	 AppLog.d("iamdebug", " sendclassifyquest");
             // The request is sent on every call, before the isShowing check, so repeated taps
             // send repeated requests; its reply arrives as what 214.
             new ListSyncRequest(context,this,214)
                                   .syncList(AppPackageUtils.appResources);
             if(classifyDialog==null) {
             	classifyDialog = new  AlertDialog.Builder(context).create();
             	classifyDialog.setCancelable(true);
             }
             if(!classifyDialog.isShowing()) {
             	classifyDialog.setTitle("智能分类");
             	classifyDialog.setMessage("分类中,马上就好...");
             	classifyDialog.show();
             }
             
        } else {
        	AppLog.d("iamdebug", " localclassify");
        	startLocalClassify();
        }
	}
	
	@Override
	public void onClick(View v) {
		// Taps on the two switches have no case here; their state changes go through the toggle
		// listeners set in initViews.
		switch (v.getId()) {
		case R.id.setting_back_btn: // 返回
			finish();
			break;
		case R.id.recover_auto_classified:// 智能整理
			startClassify();
			 break;
		case R.id.floating_use_TV:// 悬浮窗开启
			 showFloatingDialog();
			break;
		case R.id.feedback:// 意见反馈
			 openFeedback();
			break;
		case R.id.check_newversion: // 检查新版本
			checkUpdate();
			break;
		case R.id.about: // 关于
			startActivity(new Intent(context, AboutActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!isSecond) {
			AppGlobals.leftSettings=true;
		}
		// Checked by showUpdateDialog so a late update reply does not show a dialog on a destroyed
		// activity.
		destroyed=true;
		AppGlobals.settingActivityRunning = false;
		// Dismissed so the dialog window does not outlive the activity.
		if(classifyDialog!=null&&classifyDialog.isShowing()) {
			classifyDialog.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and still passes the event to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume; onStop and onDestroy set it again for a top-level (non-second)
		// instance.
		AppGlobals.leftSettings = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		((Boolean) PrefsUtil.get(context,
                "sys_parameter", "isshow_deskfloating", true)).booleanValue();
		if(!isSecond) {
			AppGlobals.leftSettings=true;
		}
	}
}
