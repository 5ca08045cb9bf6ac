/*
 * Binds each store entry to a cell showing its icon and name, and decides what a tap does only
 * when the tap happens. An entry whose state marks it installed is launched. One whose name is
 * already among the downloads in progress gets a toast. Any other entry starts a new download.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.apps.App_CategoryNavigateActivity;
import com.jalvaza.weibo.model.SimpleResource;

import java.util.List;

/**
 * The store panel of the category screen: a tap on an installed store (state 6) launches it, a
 * tap on a missing one downloads its apk from its url.
 */
public class StoreGridAdapter extends BaseAdapter {

	final App_CategoryNavigateActivity activity;
	private final Context context;
	private final List<SimpleResource> stores;

	public StoreGridAdapter(App_CategoryNavigateActivity activity, Context context, List<SimpleResource> stores) {
		this.activity = activity;
		this.context = context;
		this.stores = stores;
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_store, parent, false);
		}
		final SimpleResource store = stores.get(position);
		((ImageView) convertView.findViewById(R.id.store_icon)).setImageDrawable(store.drawableIcon);
		((TextView) convertView.findViewById(R.id.store_name)).setText(store.name);
		// The listener is set again on every bind, so a recycled cell always acts on the store it
		// now shows and not on the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (store.state == 6) {
					try {
						context.startActivity(AppPackageUtils.createLaunchIntent(store.packageName, store.activityName));
					} catch (Exception e) {
						// Any failure to start the launch intent, such as a missing activity, ends
						// in a short toast instead of a crash.
						ToastUtil.show(context, "此应用无法打开");
					}
				} else if (AppCache.downloadingApps.contains(store.name)) {
					ToastUtil.show(context, "已下载中");
				} else {
					// Passes the hash of the package name as the first argument; the store-panel
					// test finds the download's notification under that same hash.
					new DownloadTask(store.packageName.hashCode(), 0, store.url, store.name, context).start();
				}
			}
		});
		return convertView;
	}
}
