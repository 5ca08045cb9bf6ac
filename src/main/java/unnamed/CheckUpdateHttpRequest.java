/*
 * A BaseRequest whose reply object is a CheckUpdateResponse. The constructor passes handler,
 * request, body and type to BaseRequest unchanged.
 */
package unnamed;

import com.jalvaza.weibo.model.request.DefaultModelRequest;
import com.jalvaza.weibo.model.response.CheckUpdateResponse;

public class CheckUpdateHttpRequest extends BaseRequest{
	
	
	public CheckUpdateHttpRequest(
			RequestHandler handler, 
			DefaultModelRequest request, 
			String body,
			int type) {
		super(handler, request,body, type);
	}
	/**
	 * Called from the BaseRequest constructor before prepare(), before any subclass field is set.
	 */
	@Override
	public void createResponse() {
		 this.response =new CheckUpdateResponse();
	}
}
