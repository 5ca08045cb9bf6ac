/*
 * Asks the server for category ids for installed packages and stores the answers.
 * sendAutoClassifyRequest saves the request type in a field and then posts a JSON list of package
 * names. parseResponse reads that same field later to decide how to parse, so it must still match
 * the request whose reply is being parsed. Type 210 gives a response with vid, hasmore and
 * package/category pairs. Any other type writes the categories into the shared AppResource objects
 * and the writable database.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.model.ClassfyAddGameInfo;
import com.jalvaza.weibo.model.request.AutoClassifiedRequest;
import com.jalvaza.weibo.model.response.AutoClassifyAddResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoClassifyHandler extends AbstractRequestHandler {

    /**
     * The same handle DataQueryHelper keeps as writableDb (getDatabase(0)). The classification
     * updates are written through it.
     */
    private SQLiteDatabase db;
	private int requestType;

    public AutoClassifyHandler(Context context, MessageSender callback) {
        super(context, callback);
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        db = helper.getDatabase(0);
    }

  
    @Override
    public Object parseResponse(String content) {
        AutoClassifyAddResponse response;
		if (requestType==210) {
			ArrayList<ClassfyAddGameInfo> listTemp = new ArrayList<ClassfyAddGameInfo>();
			int vid = 0;
			int hasmore = 0;
			// A null body leaves vid and hasmore at 0 and the list empty. A JSON error partway
			// through the array keeps the entries already added.
			if (content != null) {
				try {
					JSONObject jObj = new JSONObject(content);
					vid = Integer.parseInt(jObj.getString("vid"));
					hasmore = Integer.parseInt(jObj.getString("hasmore"));

					JSONArray jarray = jObj.getJSONArray("data");
					if (jarray != null && jarray.length() > 0) {
						int len = jarray.length();
						JSONObject object;
						for (int i = 0; i < len; i++) {
							object = jarray.getJSONObject(i);
							String packageName = object.getString("p");
							String classId = object.getString("c");
							ClassfyAddGameInfo info = new ClassfyAddGameInfo();
							info.packageName = packageName;
							info.categoryId = Integer.parseInt(classId);
							listTemp.add(info);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			response = new AutoClassifyAddResponse(vid, hasmore, listTemp);
		} else {
			ArrayList<AppResource> allList = new ArrayList<AppResource>();
			ArrayList<AppResource> unParsedList = new ArrayList<AppResource>();
			HashMap<Integer, String> listTemp = new HashMap<Integer, String>();

			try {
				JSONObject jObj = new JSONObject(content);
				JSONArray jarray = jObj.getJSONArray("data");
				if (jarray != null && jarray.length() > 0) {
					int len = jarray.length();
					JSONObject object;
					for (int i = 0; i < len; i++) {
						object = jarray.getJSONObject(i);
						String packageName = object.getString("p");
						String classId = object.getString("c");
						// Keyed by the package name's hashCode, and the lookups below use the same
						// hash. If a package appears twice in the reply, the later class id
						// replaces the earlier one.
						listTemp.put(packageName.hashCode(), classId);
					}
					ArrayList<AppResource> resources = (ArrayList<AppResource>) AppPackageUtils.appResources;
					// Splits every known app into those the server classified, which get its class
					// id copied onto the resource, and those it left out.
					for (AppResource resource : resources) {
						if (listTemp.containsKey(resource.appPackName.hashCode())) {
							resource.classId = listTemp.get(resource.appPackName.hashCode());
							allList.add(resource);
						} else {
							unParsedList.add(resource);
						}
					}

					// Only when at least one app was classified is isShowAutoClassified set to
					// false and the database updated.
					if (allList.size() > 0) {
						PrefsUtil.put(context, "sys_parameter", "isShowAutoClassified", false);
						DatabaseHelper.getInstance(context).updateAppClassify(db, allList);
					}
					// For type 214, the request sent with all=1, unclassified apps get class id
					// "12" and today's date is saved as ayear/amonth/adate. Time.month counts from
					// zero, so March is stored as 2.
					if (requestType == 214) {
						if (unParsedList.size() > 0) {
							DatabaseHelper.getInstance(context).setAppsClassify(db, unParsedList, "12");
						}
						Time t = new Time();
						t.setToNow(); // 取得系统时间。
						int year = t.year;
						int month = t.month;
						int date = t.monthDay;
						PrefsUtil.put(context, "sys_parameter", "ayear", year);
						PrefsUtil.put(context, "sys_parameter", "amonth", month);
						PrefsUtil.put(context, "sys_parameter", "adate", date);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The non-210 path returns an empty response, because its results already sit in the
			// database and the AppResource objects.
			response = new AutoClassifyAddResponse();
		}
        return response;
    }
  
    public void sendAutoClassifyRequest(int requestType,ArrayList<AppResource> apps) {
    	this.requestType=requestType;
   	 	AutoClassifiedRequest request = new AutoClassifiedRequest();
        JSONObject json = new JSONObject();
        JSONArray jArray = new JSONArray();
        try {
        	// The body is {all, data:[{p: package}, ...]}. all is 1 only for type 214, and every
        	// other type sends 0.
        	int all=0;
        	if (requestType==214) {
				all=1;
			} else {
				AppLog.d("iamdebug", "send singlepackagequest");
			}
            json.put("all", all);
            for (AppResource resource : apps) {
                JSONObject item = new JSONObject();
                item.put("p", resource.appPackName);
                jArray.put(item);
            }
            json.put("data", jArray);
            AppLog.d("iamdebug", "all ="+all+"   reqestJson:"+json.toString());
            new DefaultResponseRequest(this, request, json.toString(), requestType).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onResult(Object response) {
		if (response!=null&&response instanceof AutoClassifyAddResponse) {
			// Passed on only when the callback's own type is 214, with -1 as the second argument.
			// Other callers get nothing.
			if (callback.getType()==214) {
				callback.send((AutoClassifyAddResponse) response,-1);
			}
		} else if (response!=null&&response instanceof String) {
			ToastUtil.show(context, response.toString());
		}
	}
}
