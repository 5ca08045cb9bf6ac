/*
 * Base for request handlers: keeps the Context and the MessageSender, so subclasses can show
 * toasts and pass parsed results on through getCallback.
 */
package unnamed;

import android.content.Context;

public abstract class AbstractRequestHandler implements RequestHandler{
    public MessageSender callback;
    public Context context;
    
   public AbstractRequestHandler(Context context, MessageSender callback ){
       this.callback = callback;
       this.context = context;
   } 
    
    @Override
    public MessageSender getCallback() {
        return callback;
    }
}
