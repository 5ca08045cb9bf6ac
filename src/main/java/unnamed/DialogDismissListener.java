/*
 * Click handler that just dismisses the dialog it was given; AppListAdapter uses it for the
 * download dialog's cancel button.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

	final AppListAdapter owner;
	
	private final AlertDialog dialog;
	
	DialogDismissListener(AppListAdapter adapter, AlertDialog dialog) {
		this.owner = adapter;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View view) {
		if(dialog!=null){
			dialog.dismiss();	
		}
	}
}
