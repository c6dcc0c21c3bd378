// Stands in for the Sina Weibo SDK; not the vendor's code.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

// As when Weibo is not installed and its web sign-in cannot be reached: no response ever arrives,
// and a share ends in the listener's onWeiboException.
public interface IWeiboShareAPI {
	default boolean registerApp() {
		return false;
	}

	default boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
		return false;
	}

	default boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
			String token, WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("Weibo not installed"));
		return false;
	}
}
