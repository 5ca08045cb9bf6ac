/*
 * MessageRequest whose execute has a new OtherStatisticsHandler, built with this request, send
 * statistics for its type.
 */
package unnamed;

import android.content.Context;

public class RefreshRequest extends MessageRequest {

	public RefreshRequest(Context context, HandlerProvider handlerHolder,
			int type) {
		super(context, handlerHolder, type);
	}

	public void execute() {
		new OtherStatisticsHandler(context, this).sendStatistics(type);
	}

}
