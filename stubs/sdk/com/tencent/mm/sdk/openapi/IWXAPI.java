// Stands in for the WeChat SDK; not the vendor's code.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

// As when WeChat is not installed: nothing is registered, sent or handled.
public interface IWXAPI {
	default boolean registerApp(String appId) {
		return false;
	}

	default boolean sendReq(BaseReq req) {
		return false;
	}

	default boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return false;
	}
}
