/*
 * Single-method callback, so any screen that implements it can receive the count.
 */
package unnamed;

/**
 * Receives the number of resources once a page of the category screen has been loaded.
 */
public interface ProgressListener {

	public void onProgress(int progress);
}
