package com.selneza.diancaiba.app;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AppApplication extends Application {

	/** Activities to close together; BaseActivity adds and removes itself, TabBarActivity adds itself. */
	public static List<Activity> aliveActivitys = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					// AppTools.getDisplayImageOptions1 marks a load that must not use the network
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						if (extra != null) {
							throw new IOException("wifi only");
						}
						return super.getStreamFromNetwork(imageUri, extra);
					}
				}).build());
	}

	public static void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(aliveActivitys)) {
			activity.finish();
		}
		aliveActivitys.clear();
	}

	/** The activity opened before the newest one. */
	public static Activity getTopReduceActivity() {
		return aliveActivitys.get(aliveActivitys.size() - 2);
	}
}
