/*
 * Shows one stored image scaled to fit the screen. The "index" extra (default -1) picks a path
 * from BitmapInfo after loadData. The file at that path is decoded and passed through scale before
 * it is set on the ImageView. Back is routed through Tool.performFinishActivity.
 */
package com.selneza.diancaiba.ui.order;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.BitmapInfo;
import com.selneza.diancaiba.utils.Tool;

public class ShowImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		init();
	}
	
	private void init() {
		int index = getIntent().getIntExtra("index" , -1);
		System.out.println("get index is: " + index);
		BitmapInfo info = new BitmapInfo(this);
		info.loadData();
		Bitmap bitmap = BitmapFactory.decodeFile(info.getPath(index));
		bitmap = scale(bitmap);
		ImageView imageView = (ImageView) findViewById(R.id.image);
		imageView.setImageBitmap(bitmap);
	}
	
	private Bitmap scale(Bitmap bitmap) {
		int maxWidth = Tool.getMetrics(this).widthPixels;
		int maxHeight = Tool.getMetrics(this).heightPixels;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float widthScale = maxWidth * 1.0f / width;
		float heightScale = maxHeight * 1.0f / height;
		// The smaller of the two ratios is used, so both sides fit and the aspect ratio is kept. A
		// 2160x1920 image on a 1080x1920 screen gives 0.5 and 1.0, picks 0.5 and becomes 1080x960.
		// Smaller images are scaled up.
		float scale = widthScale > heightScale ? heightScale : widthScale;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// The last argument turns on filtering, which smooths the resized pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}
	
	@Override
	public void onBackPressed() {
		Tool.performFinishActivity(this);
	}
}
