/*
 * Posts a click count to the server through AppClickStatsRequest. The body carries the device
 * fields, the count and an appID chosen by the request type.
 */
package unnamed;

import android.content.Context;

import com.jalvaza.weibo.model.request.SpiritClickStatisticsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SpiritClickStatisticsHandler extends AbstractRequestHandler {
	

    public SpiritClickStatisticsHandler(Context context, MessageSender callback) {
        super(context, callback);
    }

 

  // 解析服务器返回的请求结果
	@Override
	public Object parseResponse(String responseString) {
		try {
			JSONObject json = new JSONObject(responseString);
			json.getString("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}


		return null;
	}

	// 发送请求
	public void sendSpiritClick(int requestType,String count) {

		SpiritClickStatisticsRequest request = new SpiritClickStatisticsRequest(count);

		JSONObject json = new JSONObject();

		try {
			json.put("machine", request.machine);
			json.put("type", request.type);
			json.put("screen", request.screen);

			// Types 17 and 37 send appID "1", 19 sends "2" and 36 sends "3". Any other type leaves
			// appID out of the body entirely.
			if (requestType==17||requestType==37) {
				json.put("appID", "1");
			} else if (requestType==19) {
				json.put("appID", "2");
			} else 	if (requestType==36) {
				json.put("appID", "3");
			}
			// count goes into the body as a string: the same value the request object was built
			// with.
			json.put("count", count);
			new AppClickStatsRequest(this, request, json.toString(), requestType)
					.execute();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(Object response) {
	
	}

}
