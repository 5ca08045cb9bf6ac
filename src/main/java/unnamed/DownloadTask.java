/*
 * Runs one apk download on its own thread and reports it through a notification keyed by id. start
 * runs on the caller's thread: it marks the download busy and shows the starting percent, then
 * starts the worker. The worker downloads and posts finish to the main looper, which clears the
 * busy mark and opens the installer. The progress field is advanced by the worker and read again
 * by finish for the failure notice.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url in the background under a progress notification with the given id, then starts
 * the installer of the downloaded apk. While it runs, name is in AppCache.downloadingApps; the
 * app's own update (id 11) goes to the folder the update check looks in and keeps
 * AppGlobals.updateCheckState at 2.
 */
public class DownloadTask extends Thread {

	/** Manager of the download notifications; PackageChangeReceiver cancels through it. */
	public static NotificationManager notificationManager;

	private final int id;
	private int progress;
	private final String url;
	private final String name;
	private final Context context;
	/**
	 * Bound to the main looper, so finish updates AppCache and AppGlobals and starts the installer
	 * on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param id notification id (11 for the app's own update, else the package name's hash)
	 * @param progress percent shown before the first bytes arrive
	 * @param name shown in the notification, names the apk file when it is not a readable apk
	 */
	public DownloadTask(int id, int progress, String url, String name, Context context) {
		this.id = id;
		this.progress = progress;
		this.url = url;
		this.name = name;
		this.context = context.getApplicationContext();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public synchronized void start() {
		// The busy mark and first notification are set before super.start, so they come before
		// every progress update the worker posts.
		AppCache.downloadingApps.add(name);
		if (id == 11) {
			AppGlobals.updateCheckState = 2;
		}
		showNotification("正在下载 " + progress + "%", progress, null);
		super.start();
	}

	@Override
	public void run() {
		File file = null;
		// An IOException leaves file null, which finish reports as a failure, the same as a
		// non-200 answer.
		try {
			file = download();
		} catch (IOException e) {
			e.printStackTrace();
		}
		final File apk = file;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				finish(apk);
			}
		});
	}

	/** Returns the downloaded apk, or null when the server did not answer 200. */
	private File download() throws IOException {
		File temp = new File(StoragePaths.getDownloadingDir(), name + ".apk");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(AppGlobals.connectTimeout);
		conn.setReadTimeout(AppGlobals.readTimeout);
		try {
			if (conn.getResponseCode() != 200) {
				return null;
			}
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[AppGlobals.bufferSize];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// The notification is re-posted only when the whole percent rises above the
					// last shown value. For example, 512 of 2048 bytes gives 25, so there are at
					// most about 100 updates. An unknown length of -1 shows no updates at all.
					if (length > 0 && done * 100 / length > progress) {
						progress = (int) (done * 100 / length);
						showNotification("正在下载 " + progress + "%", progress, null);
					}
				}
			} finally {
				in.close();
				out.close();
			}
		} finally {
			conn.disconnect();
		}
		// The shelf finds a downloaded apk under its package name; the update under its fixed name.
		PackageInfo archive = id == 11 ? null : AppPackageUtils.getArchiveInfo(context, temp.getPath());
		File target = id == 11 ? new File(Environment.getExternalStorageDirectory()
				+ "/jalvaza_download/3GNavigate/apk_updage/" + name + ".apk")
				: new File(StoragePaths.getDownloadedDir(), (archive != null ? archive.packageName : name) + ".apk");
		// Creates the target folder and removes any older apk of the same name, then moves the
		// temp file there. A failed rename returns null, and finish reports failure.
		target.getParentFile().mkdirs();
		target.delete();
		return temp.renameTo(target) ? target : null;
	}

	/** On the main thread: leaves the downloading state and starts the installer. */
	private void finish(File apk) {
		AppCache.downloadingApps.remove(name);
		if (id == 11) {
			AppGlobals.updateCheckState = 0;
		}
		if (apk == null) {
			showNotification("下载失败", progress, null);
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context.
		// The same intent backs the notification tap, with id as request code to keep each
		// download's PendingIntent separate.
		Intent install = AppPackageUtils.createInstallIntent(apk);
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		showNotification("下载完成，点击安装", 100, PendingIntent.getActivity(context, id, install, 0));
		context.startActivity(install);
	}

	/**
	 * Every state reuses the same id, so each call replaces the previous notification. A tap
	 * intent makes it clickable and removes it once tapped.
	 */
	private void showNotification(String text, int percent, PendingIntent intent) {
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(name).setContentText(text)
				.setProgress(100, percent, false);
		if (intent != null) {
			builder.setContentIntent(intent).setAutoCancel(true);
		}
		notificationManager.notify(id, builder.getNotification());
	}
}
