// Stands in for the Sina Weibo SDK; not the vendor's code.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private final String token;

	public Oauth2AccessToken(String token) {
		this.token = token;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		return new Oauth2AccessToken(bundle.getString("access_token"));
	}

	public String getToken() {
		return token;
	}
}
