/*
 * Reports the app list: execute hands this request and the shared resource list to an
 * UpdateSendHandler, tagged with the type passed to the constructor.
 */
package unnamed;

import android.content.Context;

public class VersionReportRequest extends MessageRequest {

	private int interval = 0;

	public VersionReportRequest(Context context, HandlerProvider handlerHolder,
			int type, int interval) {
		super(context, handlerHolder, type);
		this.interval = interval;
	}

	/**
	 * Sends the shared AppPackageUtils.appResources list rather than a list from the caller.
	 */
	public void execute() {
		new UpdateSendHandler(context, this).sendUpdateList(type,
				AppPackageUtils.appResources);
	}

}
