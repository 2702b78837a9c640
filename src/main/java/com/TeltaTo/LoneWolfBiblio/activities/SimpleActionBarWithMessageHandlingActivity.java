/*
 * Lets subclasses receive what/arg/object messages in handleMessage on the UI thread. The handler
 * only draws Message objects from its pool, and each overload passes the result to
 * sendMessage(Message).
 */
package com.TeltaTo.LoneWolfBiblio.activities;

import android.os.Handler;
import android.os.Message;

public abstract class SimpleActionBarWithMessageHandlingActivity extends SimpleActionBarActivity {

	Handler handler = new Handler();
	
	private Message obtainMessage(int what) {
		return handler.obtainMessage(what);
	}
	
	private Message obtainMessage(int what, Object object) {
		return handler.obtainMessage(what, object);
	}
	
	private Message obtainMessage(int what, int arg1, int arg2) {
		return handler.obtainMessage(what, arg1, arg2);
	}

	protected void sendMessage(int what){
	    sendMessage(obtainMessage(what));
	}
	
	protected void sendMessage(int what, Object object){
	    sendMessage(obtainMessage(what, object));
	}
	
	protected void sendMessage(int what, int arg1, int arg2){
	    sendMessage(obtainMessage(what, arg1, arg2));
	}
	
	/**
	 * runOnUiThread calls handleMessage at once when already on the UI thread and posts it
	 * otherwise; the message never goes through the handler's queue.
	 */
	protected void sendMessage(Message msg){
	    runOnUiThread(new Runnable() {
	        public void run() {handleMessage(msg);}
	    });
	}
	
	protected abstract void handleMessage(Message msg);
	
}
