/*
 * Declares a public and an internal setter for attaching the same empty-state view.
 */
package com.selneza.diancaiba.view.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public abstract void setEmptyView(View emptyView);

	public abstract void setEmptyViewInternal(View emptyView);

}
