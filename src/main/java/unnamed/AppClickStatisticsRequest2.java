package unnamed;

import com.jalvaza.weibo.model.request.DefaultModelRequest;
import com.jalvaza.weibo.model.response.AppClickStatisticsRespones;

public class AppClickStatisticsRequest2 extends BaseRequest{
	
	
	public AppClickStatisticsRequest2(
			RequestHandler handler, 
			DefaultModelRequest request, 
			String url, 
			int type) {
		super(handler, request, url, type);
	}
	/**
	 * Called from the BaseRequest constructor before prepare(), so the response exists when
	 * RemoteRM is built.
	 */
	@Override
	public void createResponse() {
		 this.response =new AppClickStatisticsRespones();
	}
}
