/*
 * One callback with no arguments, fired on a single tap-up.
 */
package com.selneza.diancaiba.view;

public interface ListViewonSingleTapUpListenner {
	void onSingleTapUp();
}
