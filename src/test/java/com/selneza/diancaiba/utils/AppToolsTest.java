/*
 * Checks two AppTools conversions. An AMap point near 天安门 maps to Baidu coordinates within 0.0005
 * degrees, and distances show as 445m for a 0.004° latitude gap but 2.2km for 0.02°.
 */
package com.selneza.diancaiba.utils;

import static org.junit.Assert.assertEquals;

import com.selneza.diancaiba.bean.MyLatLng;

import org.junit.Test;

public class AppToolsTest {

	@Test
	public void amapPositionTurnsIntoBaiduPosition() {
		// 天安门 in AMap's coordinates and in Baidu's
		MyLatLng bd = AppTools.gaodeToBaiDu("39.908692", "116.397477");
		assertEquals(39.915119, bd.getLat(), 0.0005);
		assertEquals(116.403963, bd.getLng(), 0.0005);
	}

	@Test
	public void distanceShownInMetresUnderOneKilometre() {
		assertEquals("445m", AppTools.transformDistance(121.4737, 31.2304, 121.4737, 31.2344));
		assertEquals("2.2km", AppTools.transformDistance(121.4737, 31.2304, 121.4737, 31.2504));
	}
}
