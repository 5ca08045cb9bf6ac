/*
 * A themed dialog whose one button runs the caller's listener. It closes only if that listener
 * dismisses it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jalvaza.weibo.R;

/**
 * Help for turning on the floating window on MI phones, with one button that closes it.
 */
public class FloatingUseDialog extends Dialog {

	private final View.OnClickListener dismissListener;

	public FloatingUseDialog(Context context, int theme, View.OnClickListener dismissListener) {
		super(context, theme);
		this.dismissListener = dismissListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_floating_use);
		// Attached after setContentView, because only then does findViewById find the button.
		findViewById(R.id.floating_use_ok).setOnClickListener(dismissListener);
	}
}
