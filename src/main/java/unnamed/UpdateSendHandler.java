/*
 * Checks installed apps for newer versions on the server. sendUpdateList posts each app's package
 * name, version code and system flag. parseResponse matches the returned updatesend entries
 * against AppPackageUtils.appResources and marks the newer ones with their download data. It then
 * saves them to AppCache.updateList and the database. All the work is done as side effects, so
 * parseResponse always returns null.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.model.request.AppVersionRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSendHandler extends AbstractRequestHandler {

    private SQLiteDatabase db;
    /**
     * The same Context as the inherited context field; parseResponse reads this copy.
     */
    private Context context2;
    public UpdateSendHandler(Context context, MessageSender callback) {
        super(context, callback);
        context2=context;
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        db = helper.getDatabase(0);
    }
 
    @Override
    public Object parseResponse(String content) {
        if(content=="" || content==null){
            return null ;
        }
        // Written before parsing, so a reply that fails to parse still sets issendVersion to true.
        PrefsUtil.put(context2, "first", "issendVersion", true);
        try {
            JSONObject jObj = new JSONObject(content);
            JSONArray jarray = jObj.getJSONArray("updatesend");
            if (jarray!=null&&jarray.length()>0) {
                int len = jarray.length();
                ArrayList<AppResource> listTemp = new ArrayList<AppResource>();
                AppResource item;
                JSONObject object;
                for (int i = 0; i <len; i++) {
                    object = jarray.getJSONObject(i);
                    String packName = object.getString("packageName");
                    String version = object.getString("packageVersion");
                    String downloadUrl = object.getString("downloadUrl");
                    // Keys and fields are not matched by name: "version" fills appPreviewUrl,
                    // "createdAt" fills appVersionName, "updateDescription" fills appAuthor and
                    // "size" fills appRating.
                    String appPreviewUrl = object.getString("version");
                    String ver = object.getString("createdAt");
                    String descript = object.getString("updateDescription");
                    String rating = object.getString("size");
                    int versionCode=0;
                    // An empty packageVersion gives versionCode 0. A non-numeric one throws
                    // NumberFormatException, which the JSONException catch below does not catch.
                    if (null != version && !version.equals("")) {
                        versionCode = Integer.valueOf(version);
                    }
                    ArrayList<AppResource> resources = (ArrayList<AppResource>) AppPackageUtils.appResources;
                    // Every matching resource gets newVersionCode, but only a strictly higher code
                    // marks it new and copies the download fields. For example, installed 5 and
                    // server 5 records 5 and adds nothing to the list.
                    for (AppResource resource : resources) {
                        if (resource.appPackName.equals(packName)) {
                            resource.newVersionCode = versionCode;
                            if (versionCode>resource.appVersionCode) {
                                resource.isNew=true;
                            	resource.appDownloadUrl = downloadUrl;                            
                            	resource.appPreviewUrl = appPreviewUrl;
                            	resource.appVersionName = ver;
                            	resource.appAuthor = descript;
                            	resource.appRating = Integer.valueOf(rating);
                            	listTemp.add(resource);
							}
                        }
                    } 
                    
                }
                // When no app is newer, AppCache.updateList and the database are left unchanged.
                if (listTemp.size() > 0) {
                	AppCache.updateList = listTemp;
                    DatabaseHelper.getInstance(context2).saveUpdateApps(db, listTemp);
                    DatabaseHelper.getInstance(context2).updateAppVersions(db, listTemp);
                } 
            }
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        return null;
    }

   
    /**
     * The body is {resolution, updateget:[{packageName, packageVersion, isSystem}, ...],
     * versionSDK}. isSystem is 1 when isFeatured is true and 0 otherwise.
     */
    public void sendUpdateList(int requestType, ArrayList<AppResource> apps) {
        AppVersionRequest request = new AppVersionRequest();
        JSONObject json = new JSONObject();
        JSONArray jArray = new JSONArray();
        try {
            json.put("resolution", request.screen);
            for (AppResource app : apps) {
                JSONObject item = new JSONObject();
                item.put("packageName", app.appPackName);
                item.put("packageVersion",app.appVersionCode);
                item.put("isSystem",app.isFeatured==true?1:0);
                jArray.put(item);
            }
            json.put("updateget", jArray);
            json.put("versionSDK", request.versionSDK);
            new DefaultResponseRequest(this, request, json.toString(), requestType).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


	@Override
	public void onResult(Object response) {
		
	}
}
