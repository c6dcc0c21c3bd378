/*
 * Holds five picture-path slots, five URL slots and a separate count, and stores them in the
 * private SharedPreferences file "pic". Callers fill slots with setPath, setUrl and setLength,
 * then call saveData; loadData later refills the same arrays from that file. Slot i is stored
 * under KEY_PICS[i] and KEY_URLS[i].
 */
package com.selneza.diancaiba.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class BitmapInfo {

	private static final int COUNT_PIC = 5;
	private static final String TABLE_NAME = "pic";
	private static String[] KEY_PICS = new String[] { "pic", "pic2", "pic3",
			"pic4", "pic5" };
	private static String KEY_LENGTH = "length";
	private static String[] KEY_URLS = new String[] { "url", "url2", "url3",
			"url4", "url5" };
	private String[] paths = new String[COUNT_PIC];
	private String[] urls = new String[COUNT_PIC];
	private int length;
	private Context context;

	public BitmapInfo(Context context) {
		this.context = context;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getPath(int index) {
		return paths[index];
	}

	/**
	 * index must be 0 to 4, or the array access throws; length is not changed here.
	 */
	public void setPath(int index, String path) {
		this.paths[index] = path;
	}

	public String getUrl(int index) {
		return urls[index];
	}

	public void setUrl(int index, String url) {
		this.urls[index] = url;
	}

	public void saveData() {
		SharedPreferences sharedPreferences = this.context
				.getSharedPreferences(TABLE_NAME, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		for (int i = 0; i < COUNT_PIC; i++) {
			// A null value makes the editor remove the key, so an empty slot reads back as null.
			editor.putString(KEY_PICS[i], paths[i]);
			editor.putString(KEY_URLS[i], urls[i]);
		}
		editor.putInt(KEY_LENGTH, length);
		editor.commit();
	}

	public void loadData() {
		SharedPreferences sharedPreferences = this.context
				.getSharedPreferences(TABLE_NAME, 0);
		for (int i = 0; i < COUNT_PIC; i++) {
			paths[i] = sharedPreferences.getString(KEY_PICS[i], null);
			urls[i] = sharedPreferences.getString(KEY_URLS[i], null);
		}
		// With no saved data, every slot becomes null and length 0.
		length = sharedPreferences.getInt(KEY_LENGTH, 0);
	}
}
