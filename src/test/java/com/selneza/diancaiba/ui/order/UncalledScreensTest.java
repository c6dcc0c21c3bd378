/*
 * Opens two order screens straight from an Intent and checks what they produce. The
 * recommended-dish picker returns the shop's dishes as its result, and the image viewer shows a
 * picture saved through BitmapInfo. Each test gets a fresh AppHost, created in setUp and stopped
 * in tearDown.
 */
package com.selneza.diancaiba.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.selneza.diancaiba.AppHost;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.BitmapInfo;
import com.selneza.diancaiba.bean.HotCaiPinBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UncalledScreensTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void recommendDishesSelectReturnsTheShopsDishesWithTheirChoice() {
		// shopId is passed as the string "2", and the expected first dish depends on that shop's
		// data.
		Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RecommendDishesSelectActivity.class).putExtra("shopId", "2"), null);
		a.findViewById(R.id.tv_ok).performClick();
		List<HotCaiPinBean> value = (List<HotCaiPinBean>) shadowOf(a).getResultIntent().getSerializableExtra("value");
		// Pressing tv_ok is expected to finish the picker with result code 5 and the chosen list
		// in the "value" extra.
		assertEquals(5, shadowOf(a).getResultCode());
		assertEquals("水煮鱼", value.get(0).getMenu_title());
	}

	@Test
	public void showImageShowsTheSavedPicture() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		// Writes a real 20x10 PNG so the viewer has a file it can decode.
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		// A one-entry BitmapInfo records the file as entry 0, and saveData persists it so that
		// ShowImageActivity, launched with index 0, reads the same entry.
		BitmapInfo info = new BitmapInfo(RuntimeEnvironment.getApplication());
		info.setLength(1);
		info.setPath(0, f.getPath());
		info.saveData();
		Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putExtra("index", 0), null);
		// The drawable is cast to BitmapDrawable, so a non-null bitmap means the file was loaded
		// into the view.
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.image)).getDrawable()).getBitmap());
	}
}
