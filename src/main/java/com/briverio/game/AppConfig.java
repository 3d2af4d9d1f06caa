package com.briverio.game;

/**
 * The game's build configuration: which store build this is and which services are left out.
 * Not com.zenlelor.iap.AppConfig, which the IAP library reads from its XML resources.
 */
public class AppConfig {
	public static final int BUILD_TYPE_GOOGLE = 0;
	public static final int BUILD_TYPE_AMAZON_IAP = 1;
	public static final int BUILD_TYPE_NOOK = 2;
	public static final int BUILD_TYPE_TMOBILE3PG = 3;
	public static final int BUILD_TYPE_SAMSUNG = 4;

	/**
	 * Matches res/xml/iap_type.xml, which selects the Samsung store for the IAP library.
	 */
	public static int buildType = BUILD_TYPE_SAMSUNG;

	public static boolean DISABLE_MARKET = false;
	public static boolean DISABLE_OPEN_FEINT = false;
	public static boolean DISABLE_MOGA = false;
}
