/*
 * Performs the HTTP transfers behind RequestTask. doGet appends a parameter map to the URL and
 * returns the body as bytes. doPost sends a prepared byte body with gzip headers, proxy settings
 * and timeouts taken from AppGlobals. After a successful POST, a switch on the request type writes
 * bookkeeping to preferences, to AppGlobals timestamps and to the database opened in the
 * constructor, and only then returns the body. Redirects are followed by hand, and gzip-capable
 * responses pass through readResponseBody, which checks for the gzip magic with readShort before
 * deciding to decompress.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Proxy;
import android.os.Build;

import com.jalvaza.weibo.model.RequestEntity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class HttpCommunicator {
	/**
	 * Opened once per instance and used only by the database bookkeeping cases in doPost.
	 */
	private SQLiteDatabase database;
	public Context context;

	public HttpCommunicator(final Context context) {
		this.context = context;
		database = DatabaseHelper.getInstance(context).getDatabase(0);
	}

	public byte[] doGet(RequestEntity entity) {
		HashMap params = entity.params;
		String url = entity.url;
		if (url.contains("?")) {
			url += "&";
		} else {
			url += "?";
		}
		if (params != null) {
			Set set = params.entrySet();

			Iterator iter = set.iterator();
			Map.Entry entry;
			while (iter.hasNext()) {
				entry = (Map.Entry) iter.next();

				// Keys and values must be Strings; these casts run before the try, so a
				// ClassCastException is not turned into a null return.
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();

				// The '&' is written only when another entry follows, so no separator trails the
				// last pair.
				if (iter.hasNext()) {
					url = url + key + "=" + value + "&";
				} else {
					url = url + key + "=" + value;
				}
			}
		}
		HttpResponse httpResponse = null;
		HttpGet httpGet = new HttpGet(url);
		String strResult = "";
		HttpClient httpClient = null;
		try {
			// Each call builds its own client, and the finally block shuts down its connection
			// manager whether or not the request succeeded.
			httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpGet);
			// Any status other than 200 aborts the request and returns an empty byte array. On an
			// exception it returns null, which RequestTask treats as a failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				httpGet.abort();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return strResult.getBytes();
	}

	/**
	 * POSTs entity.body and returns the response body. It throws HttpException when networkType is
	 * -1, on any status other than 200, 301 or 302, and on I/O errors. A 301 or 302 is followed by
	 * calling itself again with entity.url rewritten.
	 */
	public byte[] doPost(RequestEntity entity) throws HttpException {
		// Fails before any client is built; RequestTask turns the resulting HttpException into a
		// null result and retries.
		if (AppGlobals.networkType == -1) {
			throw new HttpException("Http Invalid!");
		}
		byte[] data = entity.body;
		DefaultHttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost(entity.url);
			// Gzip headers are skipped entirely when networkType is 4. Types 20 and 214 also declare
			// a gzip request body, matching BaseRequest.encodeBody, which compresses only those
			// two types.
			if (AppGlobals.networkType != 4) {
				// 这些请求类型支持GZIP压缩
				if (entity.requestType == 20001
						|| entity.requestType == 20002
						|| entity.requestType == 210
						|| entity.requestType == 20
						|| entity.requestType == 214) {
					httpPost.setHeader("Accept-Encoding", "gzip");
				}
				if (entity.requestType == 20
						|| entity.requestType == 214) {
					httpPost.setHeader("Content-Encoding", "gzip");
				}
			}
			HttpParams params = new BasicHttpParams();
			// 获取代理host或者端口
			if (AppGlobals.networkType == 3 || AppGlobals.networkType == 4) {
				final String proxyHost;
				final int proxyPort;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {// 3.2之后的系统或取代理host
													// prot的方法
					proxyHost = System.getProperties().getProperty(
							"http.proxyHost");
					proxyPort = Integer.parseInt(System.getProperties()
							.getProperty("http.proxyPort", "-1"));
				} else {// 3.2之前的系统方式
					proxyHost = Proxy.getHost(context);
					proxyPort = Proxy.getPort(context);
				}
				// Only network types 3 and 4 reach this point. With no host found, no proxy is
				// set. A port of -1 from a missing property makes HttpHost use the scheme's
				// default port.
				if (proxyHost != null) {
					HttpHost proxy = new HttpHost(proxyHost, proxyPort);
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
							proxy);
				}
			}
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(params,
					AppGlobals.connectTimeout);
			HttpConnectionParams.setSoTimeout(params,
					AppGlobals.readTimeout); // 设置读超时（响应数据超时）
			HttpConnectionParams.setSocketBufferSize(params,
					AppGlobals.bufferSize);
			// Automatic redirects are off so that 301 and 302 come back as status codes for the
			// manual follow at the end of the try.
			HttpClientParams.setRedirecting(params, false);
			httpClient = new DefaultHttpClient(params);

			AppLog.debug("HttpCommunicator: ", "doPost() url == "
					+ entity.url);
			// A null body from BaseRequest.encodeBody posts with no entity at all.
			if (data != null) {
				httpPost.setEntity(new ByteArrayEntity(data));
			}
			HttpResponse httpResponse = httpClient.execute(httpPost,
					new BasicHttpContext());
			// The bookkeeping below runs only on status 200 and before the body is read, so if
			// reading then fails, the records are already written and the caller still gets an
			// HttpException.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				switch (entity.requestType) {
				case 11:// 导航信息
					PrefsUtil.put(context,
							"send_record",
							"send_navigate_update_time", System.currentTimeMillis());
					break;
				case 12:
					PrefsUtil.put(context,
							"send_record",
							"is_send_active", true);
					break;
				case 13:
					PrefsUtil.put(
							context,
							"send_record",
							"send_active_user_time",
							System.currentTimeMillis());
					PrefsUtil.put(
							context,
							"send_record",
							"isActiveUser", false);
					break;
				case 15:// 清除发送成功的统计
					DatabaseHelper.getInstance(context)
							.clearSendRecord(database);
					break;
				// Cases 17, 19 and 36 follow one pattern: they set the AppGlobals time and the
				// matching "config" preference to now, and then mark the related rows as sent.
				case 17:
					AppGlobals.lastSpiritTimeMillis = System.currentTimeMillis();
					PrefsUtil.put(context,
							"config",
							"spirit_statistics_time",
							AppGlobals.lastSpiritTimeMillis);
					DatabaseHelper.getInstance(context).markSpiritSent(
							database);
					break;
				case 18:
					DatabaseHelper.getInstance(context).markAppSent(
							database);
					break;
				case 19:
					AppGlobals.lastTowcodeTimeMillis = System
							.currentTimeMillis();
					PrefsUtil.put(context,
							"config",
							"towcode_statistics_time",
							AppGlobals.lastTowcodeTimeMillis);
					DatabaseHelper.getInstance(context)
							.markTowcodeSent(database);
					break;
				// Cases 26 to 30 mark folder clicks as sent for vt values 2 to 6, where vt is the
				// type minus 24; for example, 28 gives "&vt=4".
				case 26:
					DatabaseHelper.getInstance(context).markFolderClicksSent(
							database, "&vt=" + 2);
					break;
				case 27:
					DatabaseHelper.getInstance(context).markFolderClicksSent(
							database, "&vt=" + 3);
					break;
				case 28:
					DatabaseHelper.getInstance(context).markFolderClicksSent(
							database, "&vt=" + 4);
					break;
				case 29:
					DatabaseHelper.getInstance(context).markFolderClicksSent(
							database, "&vt=" + 5);
					break;
				case 30:
					DatabaseHelper.getInstance(context).markFolderClicksSent(
							database, "&vt=" + 6);
					break;
				// Cases 31 to 35 each restart the period in AppGlobals.lastTimeMillis, persist it,
				// and mark app clicks as sent with vt equal to the type minus 29, so 33 gives
				// "&vt=4".
				case 31:
					// 重置时间，开始统计
					AppGlobals.lastTimeMillis = System
							.currentTimeMillis();
					PrefsUtil.put(context,
							"config",
							"current_statistics_time",
							AppGlobals.lastTimeMillis);
					DatabaseHelper.getInstance(context)
							.markAppClicksSent(database,
									"&vt=" + 2);
					break;
				case 32:
					AppGlobals.lastTimeMillis = System
							.currentTimeMillis();
					PrefsUtil.put(context,
							"config",
							"current_statistics_time",
							AppGlobals.lastTimeMillis);
					DatabaseHelper.getInstance(context)
							.markAppClicksSent(database,
									"&vt=" + 3);
					break;
				case 33:
					AppGlobals.lastTimeMillis = System
							.currentTimeMillis();
					PrefsUtil.put(context,
							"config",
							"current_statistics_time",
							AppGlobals.lastTimeMillis);
					DatabaseHelper.getInstance(context)
							.markAppClicksSent(database,
									"&vt=" + 4);
					break;
				case 34:
					AppGlobals.lastTimeMillis = System
							.currentTimeMillis();
					PrefsUtil.put(context,
							"config",
							"current_statistics_time",
							AppGlobals.lastTimeMillis);
					DatabaseHelper.getInstance(context)
							.markAppClicksSent(database,
									"&vt=" + 5);
					break;
				case 35:
					AppGlobals.lastTimeMillis = System
							.currentTimeMillis();
					PrefsUtil.put(context,
							"config",
							"current_statistics_time",
							AppGlobals.lastTimeMillis);
					DatabaseHelper.getInstance(context)
							.markAppClicksSent(database,
									"&vt=" + 6);
					break;
				case 36:
					AppGlobals.lastMainIconTimeMillis = System.currentTimeMillis();
					PrefsUtil.put(context,
							"config",
							"mainicon_statistics_time",
							AppGlobals.lastMainIconTimeMillis);
					DatabaseHelper.getInstance(context)
							.markMainIconSent(database);
					break;
				case 38:
					PrefsUtil.put(
							context,
							"send_record",
							"send_alive_user_time",
							System.currentTimeMillis());
					break;
				default:
					break;
				}

				// Types that were sent Accept-Encoding gzip go through readResponseBody, which
				// handles both compressed and plain bodies; with networkType 4 no such header was
				// sent, so these types take the entity bytes unchanged as well.
				if (AppGlobals.networkType != 4
						&& (entity.requestType == 20001
								|| entity.requestType == 20002
								|| entity.requestType == 210
								|| entity.requestType == 20
								|| entity.requestType == 214))
					return readResponseBody(httpResponse);
				return EntityUtils.toByteArray(httpResponse
						.getEntity());
			}
			// 302跳转
			if (httpResponse.getStatusLine().getStatusCode() != 302
					&& httpResponse.getStatusLine().getStatusCode() != 301) {
				throw new HttpException("Http Response Code : "
						+ httpResponse.getStatusLine().getStatusCode());
			}
			// Only the first location header is used. Each hop opens a fresh client, and this
			// call's finally shuts down its own client after the recursive call returns.
			entity.url = httpResponse.getHeaders("location")[0].getValue();
			return doPost(entity);
		} catch (SocketTimeoutException e) {
			throw new HttpException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpException(e.getMessage());
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Returns the body, gunzipped when its first two bytes are the gzip magic 0x1f 0x8b and raw
	 * otherwise. A body that can't be read whole throws IOException.
	 */
	private byte[] readResponseBody(final HttpResponse httpRes) throws IOException {
		InputStream is = null;
		InputStream gzin = null;
		ByteArrayOutputStream bao = null;
		try {
			is = httpRes.getEntity().getContent();
			is = new BufferedInputStream(is);
			// GZIP File header
			is.mark(2);
			final byte b[] = new byte[2];
			final int readCount = is.read(b);
			is.reset();
			final int GZIP_FILE_HEADER = readShort(b);

			// An empty body gives readCount -1 and is read as raw, which yields an empty array; a
			// one-byte body leaves b[1] at 0 and never matches.
			if (readCount != -1 && GZIP_FILE_HEADER == 0x1f8b) {
				AppLog.debug("HttpResp", " is GZIPInputStream  ");
				gzin = new GZIPInputStream(is);
			} else {
				AppLog.debug("HttpResp", " not GZIPInputStream");
				gzin = is;
			}

			bao = new ByteArrayOutputStream();

			int l;
			final byte[] buffer = new byte[100];
			// Reading stops at the first read that returns 0 or -1.
			while ((l = gzin.read(buffer)) > 0) {
				bao.write(buffer, 0, l);
			}

			bao.flush();
			bao.close();

			return bao.toByteArray();

		} catch (Exception e) {
			AppLog.error("HttpResp", e.toString(), e);
			throw new IOException(e.toString());
		} finally {
			if (is != null) {
				is.close();
			}
			if (gzin != null) {
				gzin.close();
			}
		}
	}

	/**
	 * Combines two bytes big-endian: for 0x1f and 0x8b, 0x1f << 8 is 0x1f00 and 0x8b & 0xff is
	 * 0x8b, giving 0x1f8b. Only the second byte is masked, so a first byte of 0x80 or above
	 * sign-extends to a negative int that can never equal 0x1f8b.
	 */
	private int readShort(byte[] buffer) {
		return buffer[0] << 8 | buffer[1] & 0xff;
	}
}
