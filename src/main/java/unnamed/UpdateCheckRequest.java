/*
 * Starts an update check: check records the id for the next message, then a CheckUpdateHandler
 * built on this request sends it with the request's type.
 */
package unnamed;

import android.content.Context;

public class UpdateCheckRequest extends MessageRequest {

	public UpdateCheckRequest(Context context, HandlerProvider handlerHolder,
			int type) {
		super(context, handlerHolder, type);
	}

	public void check(final int id) {
		// The id travels as arg1 of the next message sent, then is cleared.
		pendingArg = id;
		new CheckUpdateHandler(context, this).sendCheckUpdate(type);
	}
}
