/*
 * Static, unsynchronized collections shared by the whole process. Nothing here creates, clears or
 * guards them, so every reader and writer works on the same live objects.
 */
package unnamed;

import com.jalvaza.weibo.model.AppResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide lists of the category screen: the shelf of the open category (keyed by package
 * name), link items added in this session (keyed by name plus category), names of the apps
 * being downloaded, the apps with a known update and the hashes of the home-screen packages.
 */
public class AppCache {

	/**
	 * A raw map, so its keys and values are not type-checked.
	 */
	public static HashMap cachedResources = new HashMap();

	public static HashMap<String, AppResource> addedApps = new HashMap<String, AppResource>();

	public static List<String> downloadingApps = new ArrayList<String>();

	public static List<AppResource> updateList = new ArrayList<AppResource>();

	public static Set homeAppHashes = new HashSet();
}
