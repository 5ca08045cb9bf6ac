/*
 * Turns connectivity broadcasts into listener callbacks. For each intent with an action it checks
 * the network type: a type of -1 notifies a disconnect every time, while a connect is notified
 * only on the change from disconnected. Listeners live in a static set shared by all instances, so
 * each constructor adds its listener and any instance notifies every listener registered so far.
 */
package com.jalvaza.weibo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.CategoryCallback;
import unnamed.FloatingMenuHelper;

public class NetWorkChangeReceiver extends BroadcastReceiver{
	/**
	 * Held per instance and starting false, so the first connected broadcast an instance sees
	 * always notifies.
	 */
	private boolean connected = false;
	/**
	 * A HashSet, so adding the same listener twice keeps a single entry, and the notification
	 * order is unspecified.
	 */
	private static Set listeners = new HashSet();
	public NetWorkChangeReceiver(CategoryCallback listener){
		listeners.add(listener);
	}
	
	public void notifyDisconnected(){
		for(Iterator iterator = listeners.iterator(); iterator.hasNext();){
			CategoryCallback listener = (CategoryCallback)iterator.next();
			listener.notifyDisconnected();
		}
	}
	
	public void notifyConnected(){
		for(Iterator iterator = listeners.iterator(); iterator.hasNext();){
			CategoryCallback listener = (CategoryCallback)iterator.next();
			listener.notifyConnected();
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (intentAction != null) {
			// Repeated disconnected broadcasts each notify again, while repeated connected ones
			// are filtered by the connected flag.
			if(FloatingMenuHelper.getNetworkType(context) == -1){
				notifyDisconnected();
				connected=false;
			}else{
				if(!connected){
					notifyConnected();
					connected=true;
				}
			}
		}
	}
	
}
