/*
 * Exposes the package's custom push-message permission string as a compile-time constant.
 */
package com.selneza.diancaiba;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.selneza.diancaiba.permission.JPUSH_MESSAGE";
	}
}
