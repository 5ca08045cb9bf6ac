/*
 * Runs one transfer for a RemoteRM off the UI thread. doInBackground picks HttpCommunicator.doPost
 * or doGet from the method of the RemoteRM's request and turns any exception into null.
 * onPostExecute clears the loading flag and, unless the RemoteRM was cancelled, retries on null or
 * passes the bytes through the listener's parseResponse and then handleResult.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.jalvaza.weibo.model.RemoteRM;
import com.jalvaza.weibo.model.RequestEntity;

@SuppressWarnings("rawtypes")
public class RequestTask extends AsyncTask {

	final RemoteRM remote;
	public Context context;
	public RequestTask(RemoteRM remote,Context context) {
		this.remote = remote;
		this.context = context;
	}
	byte[] result = null;

	@Override
	protected Object doInBackground(Object... params) {
		// A worker thread has no Looper by default; preparing one lets code running here create
		// Handlers.
		if (Looper.myLooper() == null)
			Looper.prepare();
		try {
			if (RemoteRM.getRequest(remote).method.equals("POST")) {
				result = new HttpCommunicator(context)
						.doPost(((RequestEntity) params[0]));
			}else if(RemoteRM.getRequest(remote).method.equals("GET")){
				result = new HttpCommunicator(context).doGet(((RequestEntity) params[0]));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		RemoteRM.setLoading(remote, false);
		if (!RemoteRM.isCancelled(remote)) {
			if (result == null) {
				// Failures with the count at 0, 1 and 2 each start a new task and raise the count.
				// A failure at 3 sends the fixed failure message straight to handleResult, without
				// parsing.
				if (RemoteRM.getRetryCount(remote) < 3) {
					new RequestTask(remote,context)
							.execute(RemoteRM.getRequest(remote));
					RemoteRM.setRetryCount(remote,
							RemoteRM.getRetryCount(remote) + 1);
				}else{
					if(RemoteRM.getListener(remote) != null){
						RemoteRM.getListener(remote).handleResult(new String("网络连接失败，请检查网络"));
					}
				}
			}else {
				// Exceptions thrown while parsing or handling the result are printed and
				// swallowed.
				try {
					if (RemoteRM.getListener(remote) != null)
						RemoteRM.getListener(remote).handleResult(
								RemoteRM.getListener(remote).parseResponse(
										this.result));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
