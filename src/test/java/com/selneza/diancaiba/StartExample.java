package com.selneza.diancaiba;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: plays the host's part and prints the screen in front. Run: mvn -q test -Dtest=StartExample */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		Activity front = host.start();
		System.out.println(AppHost.screen(host.tabs));
		System.out.println(AppHost.screen(front));
		host.stop();
	}
}
