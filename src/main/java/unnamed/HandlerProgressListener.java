package unnamed;

/**
 * Passes progress through the handler to its activity's onStatusChanged.
 */
class HandlerProgressListener implements ProgressListener {

	final CategoryNavigateHandler activity;

	HandlerProgressListener(CategoryNavigateHandler activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int progress) {
		activity.activity.onStatusChanged(progress);
	}

}
