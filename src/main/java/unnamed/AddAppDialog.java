/*
 * Shows a checklist dialog over a list of AppResource objects owned by the caller. The constructor
 * clears every selected flag, builds the rows with an inline adapter, and wires row taps and both
 * buttons to this dialog. A row tap flips the flag on the shared object and redraws. Confirm
 * collects the flagged entries in list order and passes them to the listener before the dialog
 * closes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.AppResource;

import java.util.ArrayList;

/**
 * The 'add app' dialog of the category screen: lists the given apps with a check each; confirm
 * hands the checked ones to the ResourceListener and closes, cancel just closes.
 */
public class AddAppDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * This is the caller's list itself, so the selected flags changed here are visible to the
	 * caller.
	 */
	private final ArrayList resources;
	private final ResourceListener listener;
	private final BaseAdapter adapter;

	public AddAppDialog(Context context, String title, ArrayList resources, int type,
			ResourceListener listener, int theme, String floatFlag) {
		super(context, theme);
		this.resources = resources;
		this.listener = listener;
		// Every dialog starts with nothing checked.
		for (Object o : resources) {
			((AppResource) o).selected = false;
		}
		setContentView(R.layout.dialog_add_app);
		((TextView) findViewById(R.id.add_app_title)).setText(title);
		ListView listView = (ListView) findViewById(R.id.add_app_list);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return AddAppDialog.this.resources.size();
			}

			@Override
			public Object getItem(int position) {
				return AddAppDialog.this.resources.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reused rows skip inflation but still get their icon, name and check reset, so
				// nothing carries over from the row's previous item.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_add_app, parent, false);
				}
				AppResource r = (AppResource) getItem(position);
				((ImageView) convertView.findViewById(R.id.add_app_icon)).setImageDrawable(r.appIcon);
				((TextView) convertView.findViewById(R.id.add_app_name)).setText(r.appName);
				((CheckBox) convertView.findViewById(R.id.add_app_check)).setChecked(r.selected);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.add_app_confirm).setOnClickListener(this);
		findViewById(R.id.add_app_cancel).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppResource r = (AppResource) resources.get(position);
		// The flag, not the CheckBox, holds the choice; notifyDataSetChanged redraws the boxes
		// from it.
		r.selected = !r.selected;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view, which here is cancel, only dismisses. Confirm with nothing
		// checked hands over an empty list.
		if (v.getId() == R.id.add_app_confirm) {
			ArrayList checked = new ArrayList();
			for (Object o : resources) {
				if (((AppResource) o).selected) {
					checked.add(o);
				}
			}
			listener.onLoadComplete(checked);
		}
		dismiss();
	}
}
