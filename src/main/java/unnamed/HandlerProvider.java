/*
 * Lets a request fetch the Handler it posts to without knowing its owner.
 */
package unnamed;

import android.os.Handler;

/**
 * Holder of the Handler that requests post their replies to.
 */
public interface HandlerProvider {
	Handler getHandler();
}
