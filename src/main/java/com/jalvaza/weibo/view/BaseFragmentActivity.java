package com.jalvaza.weibo.view;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host support-library fragments (the first-run guide).
 */
public class BaseFragmentActivity extends FragmentActivity {
}
