/*
 * Saves and restores a Weibo OAuth token in the private preferences file "weibo_token". Only the
 * token string is kept, so a restored token carries that string alone.
 */
package com.selneza.diancaiba.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Weibo token for the next share. */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_token";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null token is ignored, leaving any saved token in place.
		if (token == null) {
			return;
		}
		// commit writes synchronously before returning.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_ACCESS_TOKEN, token.getToken()).commit();
	}

	/** null when none is kept. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// null means nothing has been saved yet.
		if (!sp.contains(KEY_ACCESS_TOKEN)) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString(KEY_ACCESS_TOKEN, sp.getString(KEY_ACCESS_TOKEN, ""));
		return Oauth2AccessToken.parseAccessToken(bundle);
	}
}
