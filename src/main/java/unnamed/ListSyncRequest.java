/*
 * MessageRequest whose syncList passes its type and the list to a new AutoClassifyHandler built
 * with this request's context and the request itself.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class ListSyncRequest extends MessageRequest {

	public ListSyncRequest(Context context, HandlerProvider handlerHolder,
			int type) {
		super(context, handlerHolder, type);
	}

	public void syncList(final ArrayList list) {
		new AutoClassifyHandler(context, this).sendAutoClassifyRequest(type,
				list);
	}

}
