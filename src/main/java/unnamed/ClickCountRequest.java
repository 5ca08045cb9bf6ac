/*
 * A MessageRequest that reports a click count through SpiritClickStatisticsHandler, reusing its
 * own context and type.
 */
package unnamed;

import android.content.Context;

public class ClickCountRequest extends MessageRequest {

	public ClickCountRequest(Context context, HandlerProvider handlerHolder,
			int type) {
		super(context, handlerHolder, type);
	}

	/**
	 * Sends the count under this request's type, with this object as the sender.
	 */
	public void sendCount(final String count) {
		// A new handler is built on each call.
		new SpiritClickStatisticsHandler(context, this).sendSpiritClick(type,
				count);
	}
}
