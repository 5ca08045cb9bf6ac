package com.jalvaza.weibo.model;

import android.content.Context;

import com.jalvaza.weibo.model.response.DefaultModelResponse;

import unnamed.RequestTask;
import unnamed.ResponseHandler;

/**
 * Starts one RequestTask per execute and keeps the last request, so others can read it through
 * getRequest.
 */
public class RemoteRM {

	private RequestEntity request;// 上次请求参数
	public DefaultModelResponse response;
	private boolean loading = false;// 是否正在执行加载
	private boolean cancelled = false;// 是否需要取消执行加载
	private int retryCount = 0;
	private ResponseHandler listener;// 通知主控器处理
	public Context context;

	public RemoteRM(Context context, ResponseHandler listener, DefaultModelResponse response) {
		super();
		this.context = context;
		this.listener = listener;
		this.response = response;
	}

	/**
	 * 取消当前请求
	 */
	public void cancel() {
		// Nothing in this class clears cancelled, so the instance stays cancelled through later
		// execute calls.
		this.cancelled = true;
		this.loading = false;
	}

	/**
	 * 执行请求，统一执行入口
	 */
	public void execute(RequestEntity request) {

		// loading is set before the task starts, so isLoading already reads true when execute
		// returns.
		this.loading = true;
		this.request = request;
		new RequestTask(this, context).execute(request);
		this.retryCount = 0;
	}
	

	public boolean isLoading() {
		return loading;
	}

	// getter and setter

	public static RequestEntity getRequest(RemoteRM model) {
		return model.request;
	}

	public static void setRetryCount(RemoteRM model ,int num){
		model.retryCount = num;
	}

	public static ResponseHandler getListener(RemoteRM model) {
		return model.listener;
	}
	
	public static void setLoading(RemoteRM model ,boolean loading){
		model.loading = loading;
	}

	public static boolean isCancelled(RemoteRM model) {
		return model.cancelled;
	}

	public static int getRetryCount(RemoteRM model) {
		return model.retryCount;
	}
}
