/*
 * Shared logger that writes info messages to the Android log under one fixed tag.
 */
package com.selneza.diancaiba.utils;

import android.util.Log;

public class MyLogger {

	private static final MyLogger F_LOG = new MyLogger();

	public static MyLogger fLog() {
		return F_LOG;
	}

	public void i(String msg) {
		Log.i("diancaiba", msg);
	}
}
