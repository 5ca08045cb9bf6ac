/*
 * Asks the server whether a newer app version exists. sendCheckUpdate sets
 * AppGlobals.updateCheckState to 1 and then posts machine, type, screen and the current
 * versionCode. onResult sets the state back to 0 on an error string or a null result. It passes a
 * parsed CheckUpdateResponse to the callback only when the callback's type is 11.
 */
package unnamed;

import android.content.Context;

import com.jalvaza.weibo.model.request.CheckUpdateRequest;
import com.jalvaza.weibo.model.response.CheckUpdateResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateHandler extends AbstractRequestHandler {
       
    public CheckUpdateHandler(Context context, MessageSender callback) {
        super(context, callback);
    }

    // 通知检查更新结果
    private void notifyCheckResult(CheckUpdateResponse response) {
        callback.send(response, 0);
    }

    // 解析服务器返回的Json数据
    @Override
    public Object parseResponse(String responseString) {
        // Every field starts as an empty string, and any exception stops reading at that key. So a
        // reply missing "version" still returns its code, with version and every later field
        // empty.
        String code = "";// 状态码
        String version = "";// 版本号
        String dateTime = "";// 更新日期时间
        String description = "";// 版本更新描述信息
        String downloadUrl = "";// 新版本下载地址
        String isForce = "";// 是否强制更新

        try {
            JSONObject json = new JSONObject(responseString);
            code = json.getString("code");
            version = json.getString("version");
            dateTime = json.getString("dateTime");
            description = json.getString("description");
            downloadUrl = json.getString("downloadUrl");
            isForce = json.getString("isForce");
        } catch (Exception e) {
        }
        return new CheckUpdateResponse(code, version, dateTime, description, downloadUrl,
                isForce);
    }
    
    public void sendCheckUpdate(int requestType){
        CheckUpdateRequest request = new CheckUpdateRequest(DeviceInfo.versionCode);
        JSONObject json = new JSONObject();
        try {
            json.put("machine", request.machine);
            json.put("type", request.type);
            json.put("screen", request.screen);
            json.put("code", String.valueOf(request.code));
            // Set to 1 before execute. onResult sets it back to 0 on failure, and
            // DiscDialogClickListener also clears it.
            AppGlobals.updateCheckState = 1;
            new CheckUpdateHttpRequest(this, request, json.toString(), requestType).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }

	@Override
	public void onResult(Object response) {
		if(response!=null&&response instanceof CheckUpdateResponse){
		    if (callback.getType()==11) {
		        notifyCheckResult((CheckUpdateResponse) response);
			}
		}else if (response!=null&&response instanceof String) {
			AppGlobals.updateCheckState = 0;
			ToastUtil.show(context, response.toString());
		}else{
		    AppGlobals.updateCheckState = 0;
		}
	}
}
