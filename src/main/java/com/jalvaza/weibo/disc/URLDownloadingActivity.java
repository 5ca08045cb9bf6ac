/*
 * Shows a download prompt for one of two fixed apps, or launches the app directly when started
 * from the desktop widget. onCreate reads the packageName and Type extras and builds a
 * DiscIconInfo with loadAppInfo. For the widget entry it tries launchApp first, and it shows the
 * disc_download layout only when that launch fails or the entry is not the widget. The confirm
 * listener is given the activity and can read the chosen info back through the static getAppInfo.
 */
package com.jalvaza.weibo.disc;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.ui.BaseActivity;

import unnamed.DiscIconInfo;
import unnamed.URLDownloadConfirmListener;
import unnamed.FinishOnClickListener;

public class URLDownloadingActivity extends BaseActivity {
	private DiscIconInfo appInfo = null;
	private String packageName = null;
	private String type =null;
	
	String extraText=null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		packageName = this.getIntent().getStringExtra("packageName");
			// Without a packageName extra, appInfo stays null, so the layout is still shown but no
			// text, icon or button listeners are filled in.
			if (packageName != null) {
			 appInfo = loadAppInfo(packageName);
		}
		
		//桌面widget入口会直接启动程序，这些数据是写死的
		type = this.getIntent().getStringExtra("Type");
		
		// The && chain tries launchApp only for the widget entry, so other entries never start the
		// app and always fall through to the prompt.
		if (type != null && type.equals("widget") && launchApp(packageName)) {
			finish();//启动成功
		} else {
			setContentView(R.layout.disc_download);
			
			// 显示下载游戏信息
			if (appInfo != null) {
				TextView name = (TextView) findViewById(R.id.name);
				TextView size = (TextView) findViewById(R.id.size);
				TextView nettishi = (TextView) findViewById(R.id.nettishi);
				ImageView image = (ImageView) findViewById(R.id.image);
                
				TextView confirm = (TextView) findViewById(R.id.download_confirm);
				TextView cancel = (TextView) findViewById(R.id.download_cancel);
				
				confirm.setOnClickListener(new URLDownloadConfirmListener(this));
				cancel.setOnClickListener(new FinishOnClickListener(this));
				
				name.setText(appInfo.name);
				// append adds the size after whatever text the layout already gives this view,
				// unlike the setText calls around it.
				size.append(appInfo.size);
				nettishi.setText(appInfo.description);
				image.setImageBitmap(appInfo.icon);
			}
		}
	}

	/**
	 * Gives listeners built with this activity access to the private info; it returns null when no
	 * packageName extra was passed.
	 */
	public static DiscIconInfo getAppInfo(URLDownloadingActivity activity) {
		return activity.appInfo;
	}
    
	/**
	 * Any pkg other than "com.jalvaza.lewan" gets the second entry, and pkg must not be null. The
	 * fields are reused: packageName holds the size, url the description and action the download
	 * link.
	 */
	public DiscIconInfo loadAppInfo(String pkg) {
		DiscIconInfo info = null;
		
		if(pkg.equals("com.jalvaza.lewan")){
			info = new DiscIconInfo();
			info.name = "畅玩游戏";
			info.size = "1.80M";
			info.description = "国内最大的破解、免费游戏下载基地！攻略、资讯业界最全！与妹子基友一起在游戏里肆意驰骋！畅玩游戏，急速下载，惊喜体验！";
			info.icon = BitmapFactory.decodeResource(getResources(), R.drawable.disc_suishouyou);
			info.downloadUrl = "http://games.example/getapk?fr=3Gdaohang01";
		}else{
			info = new DiscIconInfo();
			info.name = "3D炫彩桌面";
			info.size = "4.02M";
			info.description = "炫丽3D立体动感特效桌面，首创华丽快捷魔盘，海量精美酷炫3D主题";
			info.icon = BitmapFactory.decodeResource(getResources(), R.drawable.disc_3dzhuomian);
			info.downloadUrl = "http://cdn.example/3gdh/surh/F_A9_xm_035.apk";
		}
		return info;
	}
	
	/**
	 * 启动指定包名的程序
	 * 
	 * @param packname
	 *            包名
	 * @return 是否启动成功
	 */
	public boolean launchApp(String packname) {
		PackageManager pm = getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, and then false sends onCreate to the download prompt.
		Intent intent = pm.getLaunchIntentForPackage(packname);
		if (intent != null) {
			startActivity(intent);
			return true;
		}
		return false;
	}
	
}
