/*
 * Forwards each progress value to onStatusChanged on the activity held by the given handler.
 */
package unnamed;

class HandlerProgressListener implements ProgressListener {

	final CategoryNavigateHandler handler;

	HandlerProgressListener(CategoryNavigateHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onProgress(int progress) {
		handler.activity.onStatusChanged(progress);
	}

}
