/*
 * Callbacks to ask whether a position may be deleted, delete it, and go back.
 */
package com.selneza.diancaiba.view;

public interface OnDeleteListioner {
	boolean isCandelete(int position);

	void onBack();

	void onDelete(int position);
}
