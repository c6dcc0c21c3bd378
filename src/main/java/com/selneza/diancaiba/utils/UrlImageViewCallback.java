/*
 * Receives an ImageView with the Drawable loaded for a URL, and whether it came from cache.
 */
package com.selneza.diancaiba.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface UrlImageViewCallback {
	
	public void onLoaded(ImageView imageView, Drawable loadedDrawable, String url, boolean loadedFromCache);
	
}
