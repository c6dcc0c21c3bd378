/*
 * Runs an app-update download as an Android service. onStartCommand reads the URL and target
 * directory, builds a status-bar notification and asks a DownLoader for download info. Progress
 * messages arrive on mHandler, which redraws the notification. On completion the handler removes
 * the loader, closes its database and broadcasts "complete". A receiver for "complete" and "stop"
 * opens the package installer for path plus fileName, or pauses and resumes the download. Loaders
 * are kept per URL, and the progress fields describe the current download only.
 */
package com.selneza.diancaiba.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.selneza.diancaiba.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DownLoadService extends Service {

	Notification notification;
	NotificationManager notificationManager;
	DownLoader downLoader;

	/**
	 * Stays true until the first progress message arrives. The receiver sets it to true again
	 * before resuming, so the totals are read again.
	 */
	boolean isFirst = true;
	int size = 0;
	int completeSize = 0;
	/**
	 * Holds the last percentage drawn; the notification is redrawn only when a new percentage is
	 * greater.
	 */
	int temp = 0;
	boolean isComplete = false;
	private String url = "";
	private String fileName = "";
	private String path = "";
	/**
	 * Holds one DownLoader per URL. Entries are removed on completion or on a what==3 failure, and
	 * are reused otherwise.
	 */
	private Map<String, DownLoader> downLoaders = new HashMap<String, DownLoader>();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				DownloadInfo info = (DownloadInfo) msg.obj;
				if (info != null) {
					// The first message supplies the file size and the bytes already saved, and
					// only then is download() started.
					if (isFirst) {
						size = info.getFileSize();
						completeSize = info.getCompleteSize();
						isFirst = false;
						downLoader.download();
					}
					// A zero size would make the percentage below divide by zero, so nothing is
					// drawn.
					if (size == 0) {
						return;
					}
					// arg2 is added as the bytes received since the last report. For example, size
					// 2000 and completeSize 500 give per = 500*100/2000 = 25. The 100L keeps
					// completeSize*100 from overflowing an int for files over about 21 MB.
					completeSize = completeSize + msg.arg2;
					int per = (int) (completeSize * 100L / size);
					if (temp >= per) {
						return;
					} else {
						temp = per;
						Log.i("5555", "进度====" + per);
						notification.contentView.setTextViewText(R.id.noti_tv,
								per + "%");
						notification.contentView.setProgressBar(R.id.noti_pd,
								size, completeSize, false);
						notificationManager.notify(1, notification);
						// Integer division gives 100 only once completeSize reaches size; 1999 of
						// 2000 still gives 99.
						if (size == completeSize || per == 100) {
							notification.contentView.setTextViewText(
									R.id.noti_status, "下载完成");
							notificationManager.notify(1, notification);
							Toast.makeText(DownLoadService.this, "下载完成",
									Toast.LENGTH_SHORT).show();
							// Saved progress for the URL is deleted while the loader is still
							// open, before it is removed and its database closed.
							downLoaders.get(url).deleteInfo(url);
							DownLoader downLoder = downLoaders.remove(url);
							downLoder.closeDB();
							isComplete = true;
							Intent intent = new Intent("complete");
							sendBroadcast(intent);
							notificationManager.cancel(1);
						}
					}
				}

			}

			// Unlike the branch below, this failure leaves the loader in downLoaders and only
			// stops the service.
			if (msg.what == 2) {
				Toast.makeText(DownLoadService.this, "下载失败！",
						Toast.LENGTH_SHORT).show();
				DownLoadService.this.stopSelf();
				if (notificationManager != null) {
					notificationManager.cancel(1);
				}
			}
			if (msg.what == 3) {
				Toast.makeText(DownLoadService.this, "下载失败！",
						Toast.LENGTH_SHORT).show();
				DownLoader downLoader = downLoaders.remove(url);

				if (downLoader != null) {
					downLoader.closeDB();
				}
				DownLoadService.this.stopSelf();
				if (notificationManager != null) {
					notificationManager.cancel(1);
				}
			}
		}
	};

	/**
	 * On "stop", a finished download reopens the installer. Otherwise loader state 2 pauses and
	 * state 3 resumes, and the status text is updated to match.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("complete")) {
				installAPK(DownLoadService.this,
						Uri.fromFile(new File(path + fileName)));
				DownLoadService.this.stopSelf();
			}
			if (action.equals("stop")) {
				if (isComplete) {
					installAPK(DownLoadService.this,
							Uri.fromFile(new File(path + fileName)));
				} else {
					if (downLoaders.get(url).state == 2) {
						pauseDownload();
						notification.contentView.setTextViewText(
								R.id.noti_status, "已暂停");
						notificationManager.notify(1, notification);
					}
					else if(downLoaders.get(url).state ==3){
						isFirst = true;
						startDownload();
						notification.contentView.setTextViewText(
								R.id.noti_status, "下载中");
						notificationManager.notify(1, notification);
					}
				}

			}
		}
	};

	/**
	 * NEW_TASK is required because a service has no activity task to start the installer in.
	 */
	private void installAPK(Context context, Uri data) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("complete");
		myIntentFilter.addAction("stop");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			url = intent.getStringExtra("url");
			path = intent.getStringExtra("path");
			// Keeps the text after the last slash, so "a/b/app.apk" gives "app.apk". This becomes
			// the notification title and the saved file name.
			fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
			registerBoradcastReceiver();
			init();
			startDownload();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();

	}

	/**
	 * Reuses the stored loader for the URL or creates one with three threads. Download info is
	 * requested only when the loader is not already downloading, and the reply drives the handler.
	 */
	public void startDownload() {
		String url = this.url;
		String path = this.path + fileName;
		int threadCount = 3;
		this.downLoader = downLoaders.get(url);
		if (downLoader == null) {
			Log.v("TAG", "startDownload------->downLoader==null");
			this.downLoader = new DownLoader(url, path, threadCount, this,
					mHandler);
			downLoaders.put(url, downLoader);
		}
		if (!this.downLoader.isDownloading()) {
			this.downLoader.getDownloadInfo();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		// Closes each stored loader's database before the map is dropped.
		if (!downLoaders.isEmpty()) {
			Set<Entry<String, DownLoader>> Loaders = downLoaders.entrySet();
			Iterator<Entry<String, DownLoader>> it = Loaders.iterator();
			while (it.hasNext()) {
				Entry<String, DownLoader> entry = it.next();
				DownLoader downLoder = entry.getValue();
				downLoder.closeDB();
			}

			downLoaders = null;

		}
	}

	public void pauseDownload() {
		downLoaders.get(url).pause();
	}

	/**
	 * Builds the notification from a custom layout at 0%. FLAG_NO_CLEAR stops the user from
	 * clearing it, and id 1 is shared by every later notify and cancel.
	 */
	private void init() {
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_launcher, "更新",
				System.currentTimeMillis());
		RemoteViews remoteViews = new RemoteViews(this.getPackageName(),
				R.layout.noti);
		notification.contentView = remoteViews;
		notification.contentView.setTextViewText(R.id.noti_title, fileName);
		notification.contentView.setTextViewText(R.id.noti_status, "下载中");
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.contentView.setTextViewText(R.id.noti_tv, "0%");
		notification.contentView.setProgressBar(R.id.noti_pd, 0, 100, false);
		notificationManager.notify(1, notification);
	}

}
