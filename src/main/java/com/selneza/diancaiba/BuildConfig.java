package com.selneza.diancaiba;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
