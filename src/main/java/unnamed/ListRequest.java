/*
 * MessageRequest whose sendList passes its type and the list to a new ListSaveTask built with this
 * request.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class ListRequest extends MessageRequest {

	public ListRequest(Context context, HandlerProvider handlerHolder, int type) {
		super(context, handlerHolder, type);
	}

	public void sendList(final ArrayList list) {
		new ListSaveTask(context, this).save(type, list);
	}

}
