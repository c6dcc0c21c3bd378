package com.selneza.diancaiba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.selneza.diancaiba.server.StubServer;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.TabBarActivity;
import com.selneza.diancaiba.ui.me.LoginActivity;
import com.selneza.diancaiba.ui.others.GuideActivity;
import com.selneza.diancaiba.ui.others.WelcomeActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part (what a device and its launcher do), for the start example and the tests. */
public class AppHost {

	public StubServer server;
	public TabBarActivity tabs;

	/** Starts the server stand-in, gives the location stand-in a fix in 上海, and points the app at the server. */
	public AppHost() throws IOException {
		UserPreference.userP = null; // a new device: no settings kept from an earlier run
		server = new StubServer().start(0);
		NetManager.SERVER_URL = "http://127.0.0.1:" + server.port() + "/";
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		LocationManagerProxy.setFix(31.2304, 121.4737, "上海市", "上海市", "黄浦区", "上海市黄浦区人民大道", "021");
	}

	public void stop() {
		server.stop();
		LocationManagerProxy.clearFix();
	}

	/**
	 * A person with an account: registers the phone through the app's network layer with the code
	 * the server sent, then signs in on the login screen. Returns the login screen.
	 */
	public Activity signIn(String mobile, String password) {
		Handler ignore = new Handler(Looper.getMainLooper());
		NetManager.getInstance().sendVerifyCode("{\"mobile\":\"" + mobile + "\",\"type\":\"1\"}", ignore);
		waitFor(() -> lastCode(mobile) != null);
		NetManager.getInstance().reg("{\"mobile\":\"" + mobile + "\",\"psw\":\"" + AppTools.string2MD5(password)
				+ "\",\"checkCode\":\"" + lastCode(mobile) + "\"}", ignore);
		settle();
		Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), null);
		((TextView) login.findViewById(R.id.et_username)).setText(mobile);
		((TextView) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		waitFor(() -> UserPreference.getInstance(login).isLogin());
		return login;
	}

	/** The last verify code the server sent to this phone or address. */
	public String lastCode(String to) {
		String code = null;
		synchronized (server) {
			for (String line : server.log) {
				if (line.contains(" " + to + " ")) {
					code = line.substring(line.lastIndexOf(' ') + 1);
				}
			}
		}
		return code;
	}

	/** Moves the main looper's clock by the given seconds. */
	public static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Lets worker threads answer and runs what they post, until the condition holds (5 s at most). */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Lets replies in flight arrive (half a second) and runs what they post. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the launcher activity, moves through the splash (and the guide on a first run) to the tabs' current tab. */
	public Activity start() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		settle();
		idle(5);
		Activity next = follow(welcome);
		if (next instanceof GuideActivity) {
			// a first run: the person pages through the guide and taps its start button
			((ViewPager) next.findViewById(R.id.contentPager)).setCurrentItem(2);
			idle(3);
			next.findViewById(R.id.start_ib).performClick();
			next = follow(next);
		}
		if (!(next instanceof TabBarActivity)) {
			return next;
		}
		tabs = (TabBarActivity) next;
		return currentTab();
	}

	/** Builds the activity that this one started last, as the system would, with its parent when it is a tab's. */
	public static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		return launch(intent, from.getParent());
	}

	public static Activity launch(Intent intent, Activity parent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			if (parent != null) {
				shadowOf(c.get()).setParent(parent);
			}
			Activity a = c.setup().get();
			settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity of the tab in front, as TabActivity's host would start it. */
	public Activity currentTab() {
		Intent intent = shadowOf(shadowOf(((TabActivity) tabs).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return launch(intent, tabs);
	}

	/** The activity's name and the texts it shows. */
	public static String screen(Activity a) {
		StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(':');
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				texts(adapter.getView(i, null, (ViewGroup) v), sb);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
