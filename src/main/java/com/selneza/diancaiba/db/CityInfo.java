/*
 * Holds one city's name and id and keeps them as two strings in a private SharedPreferences file,
 * so they outlast the object. Callers set the fields and call saveData. Later, a fresh instance
 * calls loadData to read them back.
 */
package com.selneza.diancaiba.db;

import android.content.Context;
import android.content.SharedPreferences;

public class CityInfo {

	private static final String TABLE_NAME = "city_info";
	private static final String KEY_CITY_NAME = "city_name";
	private static final String KEY_CITY_ID = "city_id";

	private Context context;

	private String name;
	private String id;

	public CityInfo(Context context) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The file is opened by name on each call, so any instance with any Context reaches the same
	 * stored pair.
	 */
	public void saveData() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				TABLE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_CITY_NAME, name);
		editor.putString(KEY_CITY_ID, id);
		// commit writes synchronously, so the values are stored before the method returns.
		editor.commit();
	}

	public void loadData() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				TABLE_NAME, Context.MODE_PRIVATE);
		// Keys that were never saved load as empty strings.
		name = sharedPreferences.getString(KEY_CITY_NAME, "");
		id = sharedPreferences.getString(KEY_CITY_ID, "");
	}

}
