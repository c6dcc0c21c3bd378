/*
 * Static helpers for debug logging under the "tag" tag and for short toasts, shown plain, placed
 * by gravity or as a custom view.
 */
package com.selneza.diancaiba.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {
	/**
	 *  方便类似命令行打印调试信息
	 * @param msg
	 */
	public static void log(Object msg){
		Log.d("tag", String.valueOf(msg));
	}
	public static void showToast(Context context,String content){
		Toast.makeText(context,content, Toast.LENGTH_SHORT).show();
	}
	public static void makeToast(Context context,String content,int gravity){
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		// Zero offsets place the toast exactly where the gravity points.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
	public static void makeToast(Context context,View view){
		// The empty text is never shown; setView replaces the content.
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
