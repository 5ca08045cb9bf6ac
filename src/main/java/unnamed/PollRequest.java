package unnamed;

import android.content.Context;

public class PollRequest extends MessageRequest {

	private int interval = 0;

	public PollRequest(Context context, HandlerProvider handlerHolder,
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
