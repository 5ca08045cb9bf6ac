/*
 * Delegates to sortOrder's own compareTo. A null sortOrder on the left throws
 * NullPointerException.
 */
package unnamed;

import com.jalvaza.weibo.model.AppResource;

import java.util.Comparator;

/**
 * Orders shelf resources by their sortOrder.
 */
public class ResourceComparator implements Comparator<AppResource> {

	@Override
	public int compare(AppResource a, AppResource b) {
		return a.sortOrder.compareTo(b.sortOrder);
	}
}
