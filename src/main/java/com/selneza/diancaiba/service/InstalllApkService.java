/*
 * Registers a receiver for download-complete broadcasts while the service lives, matches each
 * finished id against the saved one, and stops itself once its own download has been handled.
 */
package com.selneza.diancaiba.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import com.selneza.diancaiba.db.DownloadInfo;

/**
 * Waits for the update that VersionChecker queued with DownloadManager (id kept in DownloadInfo),
 * marks it done and opens the installer.
 */
public class InstalllApkService extends Service {

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadInfo info = new DownloadInfo(context).loadData();
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Broadcasts for other downloads are ignored, and the service keeps running until its
			// own id arrives.
			if (id != info.getId()) {
				return;
			}
			info.setDownloading(false).saveData();
			// getUriForDownloadedFile returns null when the download did not succeed; in that case
			// no installer opens, but the service still stops.
			Uri uri = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).getUriForDownloadedFile(id);
			if (uri != null) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(uri, "application/vnd.android.package-archive");
				// NEW_TASK is required to start an activity from a Service context, and the read
				// grant lets the installer open the content URI.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(install);
			}
			stopSelf();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered in onCreate and removed in onDestroy, so the receiver lives exactly as long
		// as the service.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
