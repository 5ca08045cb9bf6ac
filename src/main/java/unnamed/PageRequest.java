package unnamed;

import android.content.Context;

public class PageRequest extends MessageRequest {

	public PageRequest(Context context, HandlerProvider handlerHolder,
			int type) {
		super(context, handlerHolder, type);
	}

	public void requestPage(final int id) {
		// The id travels as arg1 of the next message sent, then is cleared.
		pendingArg = id;
		new CheckUpdateHandler(context, this).sendCheckUpdate(type);
	}
}
