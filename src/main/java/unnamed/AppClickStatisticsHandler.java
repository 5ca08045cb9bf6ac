/*
 * Sends per-item click counts to the server and reacts to the reply. sendFolderClicks takes the
 * device fields from a new request object and builds one JSON entry per click. It hands the body
 * to AppClickStatsRequest together with this handler. In onResult, a parsed
 * AppClickStatisticsRespones goes to handleClickResponse and a String result is shown as a toast.
 */
package unnamed;

import android.content.Context;

import com.jalvaza.weibo.model.ClassClickInfo;
import com.jalvaza.weibo.model.request.AppClickStatisticsRequest;
import com.jalvaza.weibo.model.response.AppClickStatisticsRespones;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppClickStatisticsHandler extends AbstractRequestHandler {
 
    public AppClickStatisticsHandler(Context context, MessageSender callback) {
        super(context, callback);
    }

    // 处理服务器返回的消息
    private void handleClickResponse(AppClickStatisticsRespones response) {
    }

    // 解析服务器返回的请求结果
    @Override
    public Object parseResponse(String responseString) {
        return new AppClickStatisticsRespones("1");
    }

    /**
     * Builds a body like {machine, type, screen, data:[{type, id, ckCount}, ...]}. An empty clicks
     * list still sends an empty data array, and on a JSONException nothing is sent.
     */
    public void sendFolderClicks(int requestType,ArrayList<ClassClickInfo> clicks){
        AppClickStatisticsRequest request = new AppClickStatisticsRequest();

        JSONObject json = new JSONObject();
        JSONArray jArray = new JSONArray();
        try {
            json.put("machine", request.machine);
            json.put("type", request.type);
            json.put("screen", request.screen);
            for (ClassClickInfo click : clicks) {
                JSONObject item = new JSONObject();
                item.put("type", click.type);
                item.put("id", click.id);
                item.put("ckCount", click.clickCount);
                jArray.put(item);
            }
            json.put("data", jArray);
            new AppClickStatsRequest(this, request, json.toString(),
                    requestType).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
   
    @Override
    public void onResult(Object response) {
        // A String result is taken as a message for the user, and a null result is ignored.
        if (response!=null&&response instanceof AppClickStatisticsRespones) {
            handleClickResponse((AppClickStatisticsRespones) response);
        }else if (response!=null&&response instanceof String) {
            ToastUtil.show(context, response.toString());
        }
    }

}
