/*
 * Holds a fragment's name, class, instance and arguments in private fields reached only through
 * static accessors; setFragment is the only setter and returns the fragment it stored.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;

public final class FragmentInfo {

	public static Fragment getFragment(FragmentInfo info) {
		return info.fragment;
	}

	public static Fragment setFragment(FragmentInfo info, Fragment fragment) {
		info.fragment = fragment;
		return fragment;
	}

	public static String getName(FragmentInfo info) {
		return info.name;
	}

	public static Class getFragmentClass(FragmentInfo info) {
		return info.fragmentClass;
	}

	public static Bundle getArguments(FragmentInfo info) {
		return info.arguments;
	}
	
	private String name;
	
	private Class fragmentClass;
	
	private Fragment fragment;
	
	private Bundle arguments;
}
