/*
 * Lets one interface serve the screens, the service and the application. Every hook is a default
 * no-op, so an implementor overrides only the ones it reacts to.
 */
package unnamed;

import android.os.Message;

/**
 * Callback of the screens, the service and the application: request replies, request start/end,
 * view refreshes and network changes. Hooks not every implementor needs do nothing by default.
 */
public interface CategoryCallback extends HandlerProvider {

	default void handleMessage(Message msg) {
	}

	default void handleResponse(Message msg) {
	}

	default void onRequestStart() {
	}

	default void onRequestEnd() {
	}

	default void refreshViews() {
	}

	default void reloadViews() {
	}

	default void notifyConnected() {
	}

	default void notifyDisconnected() {
	}

	default void initData() {
	}

	default void initListeners() {
	}

	default void onIdle() {
	}

	default void onReady() {
	}
}
