/*
 * Defines storage paths: the external storage root, a player cache folder under it, and a
 * temporary folder name.
 */
package com.draroto.app.utils;

import android.os.Environment;

public class Config {

	/**
	 * Resolved once, when Config is first loaded.
	 */
	public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String DEFAULT_CACHE_DIR = SDCARD_DIR + "/PLDroidPlayer";

	public static final String VIDEO_COMPRESSOR_TEMP_DIR = "/Temp/";
}
