/*
 * Mutable static tuning values shared across the game: block size and grid dimensions, timing, the
 * physics-to-screen scale, level settings, and two parallel arrays of channel names and store
 * links.
 */
package com.alromex.glutton.config;

public class ConstStatic {
	/**
	 *  静态参数
	 */
	public static int BLOCK_SIZE = 43;
	public static int BLOCKES_HEIGHT_LENGTH = 8;
	public static int BLOCKES_WIDTH_LENGTH = 15;
	public static int INIT_WIDTH_LENGTH = 9;//初始化块宽度
	public static float BLOCK_DOWN_TIMES = 0.3f;
	/**
	 * Scale between physics-world units and actor pixels: DropControl multiplies body positions by
	 * it, so a body at x = 2 draws at x = 80.
	 */
	public static float WORLD_ACTOR_RATE = 40f;
	public static int FIRST_LEVEL = 24;
	public static int VARIANCE_LEVEL = 6;
	
	public static int LOAD_RESOURCE_TIME = 3000;
	
	public static int BLOCK_PAUSE = 4;
	
	public static String CHANNELS []={
		"google",
		"anzhi",
		"anzhuo",
		"baidu",
		"xiaomi",
		"qq",
		"eoe"
	};
	public static String CHANNELS_URL []={
		"https://play.google.com/store/apps/details?id=com.alromex.savesmurf",
		"http://www.anzhi.com/soft_955810.html",
		"http://apk.hiapk.com/html/2013/07/1627878.html?module=256&info=72JRZd2Evnx1cA%3D%3D",
		"http://as.baidu.com/a/item?docid=3801804&pre=web_am_se",
		"http://app.xiaomi.com/detail/42241",
		"http://android.myapp.com/android/appdetail.jsp?appid=10070520",
		"http://www.eoemarket.com/game/160371.html"
	};
	
	/**
	 * Set once at class load from index 0 of the parallel arrays, so both arrays must keep the
	 * same order and length.
	 */
	public static String CHANNEL = CHANNELS[0];
	public static String CHANNEL_URL = CHANNELS_URL[0];
}
