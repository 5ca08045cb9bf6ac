/*
 * Shows the about screen. Both the back key and the back image close it, and onResume marks the
 * app as foregrounded through AppGlobals.inBackground.
 */
package com.jalvaza.weibo.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalvaza.weibo.R;

import unnamed.AppGlobals;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		backButton=(ImageView) findViewById(R.id.about_back_btn);
		backButton.setOnClickListener(this);
		
	}

	@Override
	public void handleResponse(Message msg) {

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
	
			break;

		default:
			break;
		}

		// After finish is called for back, the key event is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppGlobals.inBackground=false;
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch(id)
		{
		case R.id.about_back_btn:
			finish();
			break;
		}
		
	}
}
