/*
 * Splits a remote file into byte ranges, each kept as an int array of thread id, start, end and
 * bytes done. It saves the ranges in a private download.db and writes each range into a
 * preallocated local file on its own thread. getDownloadInfo must finish, signalled by what 1 with
 * arg2 0, before download does anything, because download returns while parts is null. The state
 * field is shared by all part threads: pause changes it, each loop checks it per buffer, and a
 * failing part also sets it to PAUSE.
 */
package com.selneza.diancaiba.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one file in threadCount parts, each on its own thread, keeping every part's progress in
 * SQLite so that a paused or broken download goes on where it stopped. Reports to the handler:
 * what 1 with a DownloadInfo (arg2 = bytes just written), 2 when the file cannot be reached,
 * 3 when a part fails.
 */
public class DownLoader {

	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;

	private String url;
	private String localPath;
	private int threadCount;
	private Handler handler;
	private SQLiteDatabase db;
	private DownloadInfo info;
	private List<int[]> parts;
	/**
	 * Starts at INIT; download sets DOWNLOADING, while pause or a failing part sets PAUSE.
	 */
	public int state = INIT;

	public DownLoader(String url, String localPath, int threadCount, Context context, Handler handler) {
		this.url = url;
		this.localPath = localPath;
		this.threadCount = threadCount;
		this.handler = handler;
		// Part rows live in their own download.db, keyed by url.
		db = context.openOrCreateDatabase("download.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS download_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
				+ " start_pos INTEGER, end_pos INTEGER, complete_size INTEGER, url TEXT)");
	}

	public boolean isDownloading() {
		return state == DOWNLOADING;
	}

	/** Reads the saved parts, or sizes the file and splits it; reports what 1 with the sizes. */
	public void getDownloadInfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					parts = loadParts();
					// No saved rows for this url means a fresh start: size the file, preallocate
					// it and save one row per part.
					if (parts.isEmpty()) {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						int fileSize = conn.getContentLength();
						conn.disconnect();
						// A missing (-1) or zero content length is reported as what 2 instead of
						// splitting an empty file.
						if (fileSize <= 0) {
							throw new Exception("no size");
						}
						new File(localPath).getParentFile().mkdirs();
						RandomAccessFile file = new RandomAccessFile(localPath, "rwd");
						file.setLength(fileSize);
						file.close();
						// Example: size 10 and threadCount 3 give range 3 and parts 0-2, 3-5 and
						// 6-9, so the last part takes the remainder. A threadCount of 0 throws
						// here and ends as what 2.
						int range = fileSize / threadCount;
						for (int i = 0; i < threadCount; i++) {
							int[] part = { i, i * range, i == threadCount - 1 ? fileSize - 1 : (i + 1) * range - 1, 0 };
							db.execSQL("INSERT INTO download_info(thread_id, start_pos, end_pos, complete_size, url) VALUES(?,?,?,?,?)",
									new Object[] { part[0], part[1], part[2], 0, url });
							parts.add(part);
						}
					}
					// The sums come from the saved ranges, so a resumed download reports its full
					// size and the bytes already done.
					int fileSize = 0, completeSize = 0;
					for (int[] part : parts) {
						fileSize += part[2] - part[1] + 1;
						completeSize += part[3];
					}
					info = new DownloadInfo(fileSize, completeSize);
					handler.obtainMessage(1, 0, 0, info).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	public void download() {
		if (parts == null || state == DOWNLOADING) {
			return;
		}
		state = DOWNLOADING;
		for (final int[] part : parts) {
			// When start plus done passes end, the part is finished and no thread starts for it;
			// for example, part 3-5 with 3 bytes done gives 6, which is past 5.
			if (part[1] + part[3] > part[2]) {
				continue;
			}
			new Thread() {
				@Override
				public void run() {
					downloadPart(part);
				}
			}.start();
		}
	}

	private void downloadPart(int[] part) {
		HttpURLConnection conn = null;
		RandomAccessFile file = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Requests only the bytes not yet written, up to and including end, and writes them
			// from the matching offset.
			conn.setRequestProperty("Range", "bytes=" + (part[1] + part[3]) + "-" + part[2]);
			file = new RandomAccessFile(localPath, "rwd");
			file.seek(part[1] + part[3]);
			in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int length;
			while (state == DOWNLOADING && (length = in.read(buffer)) != -1) {
				file.write(buffer, 0, length);
				// Progress is saved after each buffer, so a restart resumes after the last saved
				// write; arg2 gives the handler the number of bytes to add.
				part[3] += length;
				db.execSQL("UPDATE download_info SET complete_size=? WHERE thread_id=? AND url=?",
						new Object[] { part[3], part[0], url });
				handler.obtainMessage(1, 0, length, info).sendToTarget();
			}
			in.close();
			file.close();
			conn.disconnect();
		} catch (Exception e) {
			try {
				if (in != null) in.close();
			} catch (Exception ignored) {
			}
			try {
				if (file != null) file.close();
			} catch (Exception ignored) {
			}
			if (conn != null) conn.disconnect();
			// One failing part pauses the whole download, since the other loops stop at their next
			// buffer.
			state = PAUSE;
			handler.sendEmptyMessage(3);
		}
	}

	private List<int[]> loadParts() {
		List<int[]> list = new ArrayList<int[]>();
		Cursor c = db.rawQuery("SELECT thread_id, start_pos, end_pos, complete_size FROM download_info WHERE url=?", new String[] { url });
		while (c.moveToNext()) {
			list.add(new int[] { c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3) });
		}
		c.close();
		return list;
	}

	public void pause() {
		state = PAUSE;
	}

	public void deleteInfo(String url) {
		db.delete("download_info", "url=?", new String[] { url });
	}

	public void closeDB() {
		db.close();
	}
}
