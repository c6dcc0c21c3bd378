// Stands in for the zbar scanner (a camera); not the vendor's code.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

// No camera here: the scan is cancelled.
public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
