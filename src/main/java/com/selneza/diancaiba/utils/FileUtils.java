package com.selneza.diancaiba.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** The app's cache folder: its size and clearing. */
public class FileUtils {

	private static FileUtils instance;
	private Context context;

	public FileUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FileUtils getInstance(Context context) {
		if (instance == null) {
			instance = new FileUtils(context);
		}
		return instance;
	}

	public String getAbsolutePath() {
		return context.getCacheDir().getAbsolutePath();
	}

	/** Size of everything under path, e.g. "12kB" or "1.2MB". */
	public String getCacheSize(String path) {
		long size = size(new File(path));
		return size < 1024 * 1024 ? size / 1024 + "kB" : String.format(Locale.US, "%.1fMB", size / 1048576.0);
	}

	private long size(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += size(f);
		}
		return size;
	}

	/** Deletes what the folder holds, keeping the folder. */
	public void deleteAllFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteAllFiles(f);
			f.delete();
		}
	}
}
