/*
 * Reports device statistics to the server. sendStatistics puts the machine, type and screen fields
 * of a new OtherStatisticsRequest in a JSON body and hands it to OtherStatisticsHttpRequest with
 * this handler. In onResult, a parsed reply goes to handleStatistics, and an error string is shown
 * as a toast only when a context is present.
 */
package unnamed;

import android.content.Context;

import com.jalvaza.weibo.model.request.OtherStatisticsRequest;
import com.jalvaza.weibo.model.response.OtherStatisticsRespones;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherStatisticsHandler extends AbstractRequestHandler {
  
    public OtherStatisticsHandler(Context context, MessageSender callback) {
        super(context, callback);
    }

    // 处理服务器返回的消息
    private void handleStatistics(OtherStatisticsRespones response) {
	}

    // 解析服务器返回的请求结果
	@Override
	public Object parseResponse(String responseString) {
		// If the reply is not JSON or has no success key, the response is still built, with an
		// empty string.
		String success = "";

		try {
			JSONObject json = new JSONObject(responseString);
			success = json.getString("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return new OtherStatisticsRespones(success);
	}

	// 发送统计请求
	public void sendStatistics(int requestType) {
		OtherStatisticsRequest request = new OtherStatisticsRequest();

		JSONObject json = new JSONObject();

		try {
			json.put("machine", request.machine);
			json.put("type", request.type);
			json.put("screen", request.screen);

			new OtherStatisticsHttpRequest(this, request, json.toString(), requestType)
					.execute();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(Object response) {
		if (response != null && response instanceof OtherStatisticsRespones) {
			handleStatistics((OtherStatisticsRespones) response);
		} else if (response != null && response instanceof String) {
			if (context != null) {
				ToastUtil.show(context, response.toString());
			}

		}

	}

}
