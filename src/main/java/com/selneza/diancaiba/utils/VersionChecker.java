/*
 * Asks a server, on a background thread, whether a newer app version exists, and starts update
 * downloads. checkUpdate posts to the server and parses the JSON reply into the version fields. It
 * then compares the server's version code with the installed one and posts a message code to
 * handler. startUpdate passes a URL and an SD-card directory to DownLoadService. download()
 * records its enqueued download through DownloadInfo. isDownloading() reads that record so that no
 * new prompt is raised while a recent download is still marked as running.
 */
package com.selneza.diancaiba.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.selneza.diancaiba.db.DownloadInfo;
import com.selneza.diancaiba.download.DownLoadService;
import com.selneza.diancaiba.service.InstalllApkService;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker {
	/**
	 * Message codes sent to handler: 100 when the server has a higher version code and no recent
	 * download is running, 101 when a manual check finds nothing newer.
	 */
	private static final int MESSAGE_GET_VERSION_SUCCESS = 100;// 获取版本成功
	private static final int MESSAGE_NOT_NEED_UPDATE = 101;// 不需要更新
	
	/**
	 * 600,000 ms. A download marked as running for longer than this no longer blocks a new update
	 * prompt.
	 */
	private static final long TEN_MINUTES = 1000 * 60 * 10;// 十分钟

	private Context context;
	private Handler handler;

	private String versionName;
	private int versionCode;
	private String downloadUrl;
	private String description;

	/**
	 * Destination directory under the SD-card root, given to the download service by startUpdate.
	 */
	private String path = Tool.getSDPath() + "/ddmy/update/";
	
	public VersionChecker(Context context) {
		this.context = context;
	}

	public void startUpdate(String downloadUrl) {
		start(downloadUrl, path);
	}
	/**
	 * Automatic check: no message is sent when the installed version is current.
	 */
	public void checkUpdate() {
		checkUpdate(false);
	}
	private void start(String url,String path) {

		// The URL and directory travel as the "url" and "path" extras with action "download";
		// DownLoadService decides what happens next.
		Intent intent = new Intent(context, DownLoadService.class);
		intent.putExtra("url", url);
		intent.putExtra("path", path);
		intent.setAction("download");
		context.startService(intent);
	}

	/**
	 * manual only controls whether the "no update" message is sent. The request runs on a new
	 * thread, so the caller is not blocked by network I/O.
	 */
	public void checkUpdate(final boolean manual) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = ".Getversion.class.php";
				// These fields are reset first, so a failed request, a false state or a parse
				// error leaves versionName null or versionCode -1, and no message is sent.
				versionName = null;
				versionCode = -1;
				downloadUrl = null;
				try {
					String res = Tool.postToServer(url, "key", "YOUR_API_KEY");
					if (res == null) {
						return;
					}

					System.out.println("version is: " + res);
					if (res == null) {
						return;
					}

					JSONObject jo = new JSONObject(res);

					boolean state = jo.getBoolean("state");
					if (state) {
						versionName = jo.getString("versions_name");
						// If getInt throws here, versionName is already set but versionCode stays
						// -1, so the check below still rejects the result.
						versionCode = jo.getInt("versions");

						downloadUrl = jo.getString("downloadurl");
						description = jo.getString("description");
						System.out.println("description is: " + description);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Example: installed code 5, server code 7 gives 5 < 7, so the update message is
				// sent unless isDownloading() returns true.
				if (versionName != null && versionCode > 0) {
					if (Tool.getVersionCode(context) < versionCode) {
						if(!isDownloading()){
							Message msg = new Message();
							msg.what = MESSAGE_GET_VERSION_SUCCESS;
							handler.sendMessage(msg);
						}
					} else {
						if (manual) {
							Message msg = new Message();
							msg.what = MESSAGE_NOT_NEED_UPDATE;
							handler.sendMessage(msg);
						}
					}

				}
			}
		}).start();
	}
	
	/**
	 * 检查是否正在下载，下载时间超过10分钟，可以再次下载
	 * @return 正在下载且未超过10分钟时返回true
	 */
	private boolean isDownloading(){
		// Loads the state that download() saved: the running flag and the start time.
		DownloadInfo info =new DownloadInfo(context).loadData();
		// Example: a download started 4 minutes ago gives 240,000 < 600,000, so this returns true;
		// one started 12 minutes ago gives false.
		return (info.isDownloading()&&(System.currentTimeMillis()-info.getStartTime())<TEN_MINUTES);
	}

	private void update() {

		// The dialog text comes from getMessage().
		new AlertDialog.Builder(context).setTitle("有新版本发布")
				.setMessage(getMessage())
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();
					}
				}).show();
	}

	@SuppressLint("NewApi")
	private void download(String downloadUrl) {
		try {
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(downloadUrl);
			Request request = new Request(uri);
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
					| Request.NETWORK_WIFI);
			request.setVisibleInDownloadsUi(false);
			// The id and the start time are persisted so that later checks can see an update
			// download in progress.
			long id = downloadManager.enqueue(request);
			
			DownloadInfo info=new DownloadInfo(context);
			info.setId(id).setDownloading(true).setStartTime(System.currentTimeMillis())
			.saveData();
			
			ToastUtils.showToast(context, "已在后台下载!");
		} catch (Exception e) {
			ToastUtils.showToast(context, "请下载完后点击安装!");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
			context.startActivity(intent);
		}
	}

	// 服务安装
	private void startService() {
		context.startService(new Intent(context, InstalllApkService.class));
	}

	/**
	 * Version name, a newline, then the description. A null field is appended as the text "null".
	 */
	private String getMessage() {
		StringBuffer sb = new StringBuffer();
		sb.append(versionName);
		sb.append("\n");
		sb.append(description);
		return sb.toString();
	}
}
