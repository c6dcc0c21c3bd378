/*
 * Forwards each message to a Handler.Callback held through a weak reference, so the handler does
 * not keep the callback alive; messages arriving after it is collected are dropped.
 */
package com.selneza.diancaiba.app;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler {

	private WeakReference<Handler.Callback> callback;

	public BaseHandler(Handler.Callback callback) {
		this.callback = new WeakReference<Handler.Callback>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		Handler.Callback c = callback.get();
		if (c != null) {
			c.handleMessage(msg);
		}
	}
}
