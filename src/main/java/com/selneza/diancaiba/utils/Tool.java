/*
 * Static helpers that check phone numbers and e-mail addresses, start and finish activities with
 * slide transitions, format epoch-millisecond text as dates, and post a single form field over
 * HTTP.
 */
package com.selneza.diancaiba.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.BitmapInfo;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class Tool {

	public static boolean isMobileNO(String mobile) {
		// Eleven digits: a 1, then 3 to 9, then nine more. matches() needs the whole string to
		// fit, so "13000000000" passes and "+8613000000000" fails; null gives false.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmailValid(String email) {
		// A local part of word characters, dots, %, + or -, then labels of letters, digits and
		// hyphens, ending in a letters-only label of two or more.
		return email != null && email.matches("[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	}

	/** Starts an activity sliding in from the right; a tab's screen animates through the tab host. */
	public static void performStartActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
		(activity.getParent() != null ? activity.getParent() : activity).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void performStartActivity(Activity activity, Class<?> cls) {
		performStartActivity(activity, new Intent(activity, cls));
	}

	public static void performFinishActivity(Activity activity) {
		activity.finish();
		// Called after finish() so the animation applies to this activity's exit.
		activity.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	public static DisplayMetrics getMetrics(Activity activity) {
		return activity.getResources().getDisplayMetrics();
	}

	/** Epoch milliseconds to "yyyy-MM-dd HH:mm". */
	public static String getTimeToStringAll(String time) {
		return getTimeToStringAll(time, "yyyy-MM-dd HH:mm");
	}

	public static String getTimeToStringAll(String time, String pattern) {
		// time must be whole decimal milliseconds; Long.parseLong throws NumberFormatException
		// otherwise, null included. A new SimpleDateFormat per call avoids sharing one across
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(time)));
	}

	/** Forgets the saved pictures (prefs "pic"). */
	public static void clearBitmapInfo(Context context) {
		new BitmapInfo(context).saveData();
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static int getVersionCode(Context context) {
		return AppTools.getVersionCode(context);
	}

	/** Posts key=value as a form; the reply text, or null unless 200. */
	public static String postToServer(String url, String key, String value) throws IOException, ParseException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair(key, value)), "UTF-8"));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			return response.getStatusLine().getStatusCode() == 200 ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
		} finally {
			// Runs in finally, so the client's connections are released whether execute returns or
			// throws.
			client.getConnectionManager().shutdown();
		}
	}
}
