package com.alromex.glutton;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
