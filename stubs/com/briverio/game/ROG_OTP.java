/*
 * Stand-in for T-Mobile's carrier billing library, which is not served; the game names it from
 * its own package. It reaches no carrier: validate is the licence check and always refuses, the
 * carrier's prices are unknown (pricing gives null), and no purchase is made unless a test's own
 * call marks the carrier's product id paid. Each call is recorded, in order.
 */
package com.briverio.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ROG_OTP {
	/** Carrier product ids the user has paid for: only a test's own call adds one. */
	public static final Set<String> paidProductIds = Collections.synchronizedSet(new HashSet<String>());
	/** The calls made, by name; a purchase with its carrier product id. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static String gameId;

	/**
	 * Loads the game's carrier settings (tmobile.* in iap_settings) that product ids are mapped with.
	 */
	public static void loadPurchData() {
		calls.add("loadPurchData");
		com.zenlelor.iap.AppConfig.LoadSettings(GameActivity.selfreference);
		gameId = com.zenlelor.iap.AppConfig.getSetting(com.zenlelor.iap.AppConfig.Setting.ID.TMOBILE_GAMEID);
	}

	public static boolean validate() {
		calls.add("validate");
		return false;
	}

	public static String[] pricing() {
		calls.add("pricing");
		return null;
	}

	/**
	 * The carrier's id for a game product: the game id, a dot, and the product id's last part.
	 */
	public static String getTMOBPID(String productId) {
		return gameId + "." + productId.substring(productId.lastIndexOf('.') + 1);
	}

	public static boolean purchase(String tmobProductId) {
		calls.add("purchase " + tmobProductId);
		return paidProductIds.contains(tmobProductId);
	}
}
