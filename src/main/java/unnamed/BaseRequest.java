/*
 * Base for network requests. The constructor stores the listener, body and numeric type, lets the
 * subclass build its response object, and then prepare wraps everything in a RemoteRM and a
 * RequestEntity. execute starts the RemoteRM unless it is already loading. Bytes coming back
 * through parseResponse are decoded to a string and parsed by the RequestHandler, and handleResult
 * passes the parsed object to that handler's onResult.
 */
package unnamed;

import com.jalvaza.weibo.model.RemoteRM;
import com.jalvaza.weibo.model.RequestEntity;
import com.jalvaza.weibo.model.request.DefaultModelRequest;
import com.jalvaza.weibo.model.response.DefaultModelResponse;

import java.io.IOException;
import java.util.HashMap;

public abstract class BaseRequest implements ResponseHandler {
	public RemoteRM remote;
	public RequestEntity entity;
	public DefaultModelResponse response;
	public HashMap params;
	public RequestHandler handler; // 请求监听方法
	public DefaultModelRequest request;// 请求参数实体
	public String body;
	public int type;

	public BaseRequest(RequestHandler handler, DefaultModelRequest request,
			String body, int type) {
		this.handler = handler;
		this.request = request;
		this.body = body;
		this.type = type;
		// createResponse must run first, because prepare passes this.response to the RemoteRM
		// constructor and would otherwise pass null.
		this.createResponse();
		this.prepare();

	}

	@Override
	public Object parseResponse(byte[] data) {
		NetworkState.loading = false;
		// Decoded with the platform default charset.
		String jsonString = new String(data);
		AppLog.debug("response_json",
				jsonString == null ? "jsonString is null....." : jsonString); // 页面获取到的json数据
		return handler.parseResponse(jsonString);
	}

	@Override
	public void handleResult(Object obj) {
		handler.onResult(obj);
	}

	/**
	 * 将请求参数进行GZIP压缩，压缩失败时返回未压缩的数据
	 */
	public byte[] encodeBody(String body) {
		byte[] data;
		if (body != null) {
			if (type == 20 || type == 214) {
				try {
					return GzipUtil.compress(body.getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			data = body.getBytes();
		} else {
			// A null body yields null, so doPost then sends no entity.
			data = null;
		}
		return data;
	}

	/**
	 * 创建Remote、RequestEntity
	 */
	public void prepare() {
		// Calling prepare again replaces the RemoteRM instead of leaving two; from the constructor
		// remote is still null.
		if (remote != null) {
			remote.cancel();
		}

		remote = new RemoteRM(getListener().getCallback().getContext(),
				this, this.response);

		entity = new RequestEntity();
		entity.context = handler.getCallback().getContext();
		entity.body = encodeBody(body);
		entity.params = params;
		entity.buildUrl(type);

		// The eight types 2200 through 2207 go out as GET and any other type as POST; for example
		// 2203 is GET and 20 is POST. RequestTask compares the request's method with these two
		// strings.
		if (type != 2204 && type != 2205 && type != 2203 && type != 2206
				&& type != 2202 && type != 2200 && type != 2201 && type != 2207) {
			entity.method = "POST";
		} else {
			entity.method = "GET";
		}
	}

	/**
	 * 获取当前监听器
	 */
	public RequestHandler getListener() {
		return this.handler;
	}

	/**
	 * 执行请求方法
	 */
	public void execute() {
		// A call made while the RemoteRM is still loading does nothing, so no second transfer
		// starts.
		if (!remote.isLoading()) {
			remote.execute(entity);
		}
	}

}
