package com.selneza.diancaiba.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.MyLatLng;
import com.selneza.diancaiba.db.UserPreference;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppTools {

	private static final String TIME = "yyyy-MM-dd HH:mm";

	/**
	 * Downloads and decodes a picture, closing the stream whether or not it decodes. Returns null
	 * when the data is not a picture.
	 */
	public static Bitmap getBitmap(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public static String getDeviceCode(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String string2MD5(String s) {
		return DigestUtils.md5Hex(s);
	}

	public static boolean isEmail(String s) {
		return Tool.isEmailValid(s);
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Whether an app is installed, seen from its data folder. */
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	public static List<PackageInfo> getAllApps(Context context) {
		return context.getPackageManager().getInstalledPackages(0);
	}

	/** tel is "tel:number"; opens the dialler. */
	public static void callTel(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String doubleFormat(String num, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", Double.parseDouble(num));
	}

	/** "yyyy-MM-dd HH:mm" to epoch milliseconds; 0 when the text is not such a time. */
	public static long StringToDate(String time) {
		try {
			return new SimpleDateFormat(TIME, Locale.CHINA).parse(time).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	public static String getNowTime() {
		return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
	}

	/** Five minutes from now, the default arrival time. */
	public static String getNowTimeAddFive() {
		return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date(System.currentTimeMillis() + 5 * 60 * 1000));
	}

	/** A time stamp for file names. */
	public static String getNowTime1() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/** Epoch milliseconds to a date. */
	public static String getTimeToString(String time) {
		return Tool.getTimeToStringAll(time, "yyyy-MM-dd");
	}

	/** Epoch milliseconds to a date and time. */
	public static String getTimeToString1(String time) {
		return Tool.getTimeToStringAll(time);
	}

	/** Distance in km between two points given as lng, lat. */
	public static double transformDistance1(double lng1, double lat1, double lng2, double lat2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((b - a) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6378.137 * Math.asin(Math.sqrt(h));
	}

	public static Double transformDistance2(double lng1, double lat1, double lng2, double lat2) {
		return transformDistance1(lng1, lat1, lng2, lat2);
	}

	/** The distance as shown: "850m" under a kilometre, else "2.3km". */
	public static String transformDistance(double lng1, double lat1, double lng2, double lat2) {
		double km = transformDistance1(lng1, lat1, lng2, lat2);
		return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
	}

	/** AMap (GCJ-02) to Baidu (BD-09) coordinates. */
	public static MyLatLng gaodeToBaiDu(String lat, String lng) {
		double x = Double.parseDouble(lng), y = Double.parseDouble(lat), xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
		MyLatLng latLng = new MyLatLng();
		latLng.setLng(z * Math.cos(theta) + 0.0065);
		latLng.setLat(z * Math.sin(theta) + 0.006);
		return latLng;
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Puts the error panel in the middle of the screen below a header of dp. */
	public static void setErrPadingTopSize(Context context, LinearLayout layout, int dp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		layout.measure(0, 0);
		layout.setPadding(0, (int) ((dm.heightPixels - dp * dm.density - layout.getMeasuredHeight()) / 2), 0, 0);
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListViewInScrllViewUtil.setListViewHeightBasedOnChildren(listView);
	}

	public static DisplayImageOptions getDisplayImageOptionsHeadImg(float density) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** Corners rounded by 4dp. */
	public static DisplayImageOptions getDisplayImageOptions(float density) {
		return options((int) (4 * density), null);
	}

	/** As getDisplayImageOptions, but with pictures set to wifi only and no wifi the load fails, so the row offers a tap to load. */
	public static DisplayImageOptions getDisplayImageOptions1(Context context, float density) {
		boolean deny = UserPreference.getInstance(context).getIsWifiShowImg() && !isWifi(context);
		return options((int) (4 * density), deny ? Boolean.TRUE : null);
	}

	/** Large pictures, square corners. */
	public static DisplayImageOptions getDisplayImageOptions2(float density) {
		return options(0, null);
	}

	public static DisplayImageOptions getDisplayImageOptions3(float density) {
		return getDisplayImageOptions(density);
	}

	public static DisplayImageOptions getDisplayImageOptions9(float density) {
		return getDisplayImageOptions(density);
	}

	private static DisplayImageOptions options(int radius, Object noNetwork) {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.d_nopic)
				.showImageForEmptyUri(R.drawable.d_nopic).showImageOnFail(R.drawable.d_nopic)
				.cacheInMemory(true).cacheOnDisk(true).extraForDownloader(noNetwork)
				.displayer(new RoundedBitmapDisplayer(radius)).build();
	}
}
