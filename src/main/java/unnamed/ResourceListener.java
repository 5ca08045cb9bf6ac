/*
 * Two callbacks around one pick: onLoadStart first, then onLoadComplete with a raw list.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Told when a resource pick starts and given the picked resources when it completes.
 */
public interface ResourceListener {

	public void onLoadStart();

	public void onLoadComplete(ArrayList list);
}
