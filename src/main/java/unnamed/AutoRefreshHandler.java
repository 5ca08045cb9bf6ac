/*
 * Android Handler that runs the default handling for each message and then forwards it to
 * AutoRefreshInfoService.handleResponse.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.jalvaza.weibo.service.AutoRefreshInfoService;

public class AutoRefreshHandler extends Handler {
	final AutoRefreshInfoService service;

	public AutoRefreshHandler(final AutoRefreshInfoService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		service.handleResponse(msg);
	}
}
