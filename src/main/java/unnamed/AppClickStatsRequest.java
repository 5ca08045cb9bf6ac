/*
 * Request subclass for app click statistics; its createResponse supplies an
 * AppClickStatisticsRespones, which BaseRequest's constructor builds before prepare hands it to
 * RemoteRM.
 */
package unnamed;

import com.jalvaza.weibo.model.request.DefaultModelRequest;
import com.jalvaza.weibo.model.response.AppClickStatisticsRespones;

public class AppClickStatsRequest extends BaseRequest {
	public AppClickStatsRequest(RequestHandler handler,
			DefaultModelRequest request, String body, int type) {
		super(handler, request, body, type);
	}

	@Override
	public void createResponse() {
		this.response = new AppClickStatisticsRespones();

	}
}
