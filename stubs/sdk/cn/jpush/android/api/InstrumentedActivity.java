// Stands in for the JPush SDK; not the vendor's code.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
