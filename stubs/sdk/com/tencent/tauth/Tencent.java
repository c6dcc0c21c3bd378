// Stands in for the QQ (Tencent tauth) SDK; not the vendor's code.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

// As when QQ is not installed: each share ends in the listener's onError.
public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ not installed"));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ not installed"));
	}
}
