/*
 * Keeps the state of one download (an id, a downloading flag and a start time) in a private
 * SharedPreferences file. Setters return this so calls chain, for example new
 * DownloadInfo(ctx).setId(id).setDownloading(true).setStartTime(t).saveData(). Field changes reach
 * storage only when saveData runs, and stored values reach the fields only through loadData.
 */
package com.selneza.diancaiba.db;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadInfo {

	private static final String TABLE_NAME = "downloadInfo";
	private static final String KEY_ID = "id";
	private static final String KEY_DOWNLOADING = "downloading";
	private static final String KEY_START_TIME = "startTime";

	private Context context;
	private long id;
	private boolean downloading;
	private long startTime;

	public DownloadInfo(Context context) {
		this.context = context;
	}

	//保存
	public void saveData(){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				TABLE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(KEY_ID, id);
		editor.putBoolean(KEY_DOWNLOADING, downloading);
		editor.putLong(KEY_START_TIME, startTime);
		// commit is synchronous, so all three values are stored before the method returns.
		editor.commit();
	}

	//加载
	public DownloadInfo loadData(){
		SharedPreferences sharedPreferences = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
		// With nothing saved, the fields load as -1, false and 0, which lets a caller tell an
		// empty record from a real one by the id.
		id = sharedPreferences.getLong(KEY_ID, -1);
		downloading = sharedPreferences.getBoolean(KEY_DOWNLOADING, false);
		startTime = sharedPreferences.getLong(KEY_START_TIME, 0);
		// Returning this lets a caller chain a getter, as in new
		// DownloadInfo(ctx).loadData().isDownloading().
		return this;
	}
	

	public long getId() {
		return id;
	}

	public DownloadInfo setId(long id) {
		this.id = id;
		return this;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public DownloadInfo setDownloading(boolean downloading) {
		this.downloading = downloading;
		return this;
	}

	public long getStartTime() {
		return startTime;
	}

	public DownloadInfo setStartTime(long startTime) {
		this.startTime = startTime;
		return this;
	}
}
