/*
 * save builds one JSON body and sends it through AppClickStatsRequest, with this task as the
 * handler. The body holds the machine, type and screen of a new AppClickStatisticsRequest, plus a
 * data array of the clicks. parseResponse wraps the success field in a response object. onResult
 * shows a toast only when handed a String.
 */
package unnamed;

import android.content.Context;

import com.jalvaza.weibo.model.request.AppClickInfo;
import com.jalvaza.weibo.model.request.AppClickStatisticsRequest;
import com.jalvaza.weibo.model.response.AppClickStatisticsRespones;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends app clicks (AppClickInfo: name, package, count) to the server under the request type:
 * 23 a click made online, 31 to 35 the clicks stored offline for vt 2 to 6.
 */
public class ListSaveTask extends AbstractRequestHandler {

	public ListSaveTask(Context context, MessageSender callback) {
		super(context, callback);
	}

	@Override
	public Object parseResponse(String responseString) {
		String success = "";
		try {
			// A missing field or a body that isn't JSON leaves the empty string, so a response
			// object is always returned.
			success = new JSONObject(responseString).getString("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new AppClickStatisticsRespones(success);
	}

	public void save(int requestType, ArrayList<AppClickInfo> clicks) {
		AppClickStatisticsRequest request = new AppClickStatisticsRequest();
		JSONObject json = new JSONObject();
		JSONArray jArray = new JSONArray();
		try {
			json.put("machine", request.machine);
			json.put("type", request.type);
			json.put("screen", request.screen);
			for (AppClickInfo click : clicks) {
				JSONObject item = new JSONObject();
				item.put("softname", click.softname);
				item.put("packagename", click.packagename);
				item.put("num", click.num);
				jArray.put(item);
			}
			json.put("data", jArray);
			// A JSONException while building skips the send; no partial body goes out.
			new AppClickStatsRequest(this, request, json.toString(), requestType).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(Object response) {
		if (response != null && response instanceof String) {
			ToastUtil.show(context, response.toString());
		}
	}
}
