/*
 * Keeps the main activity and a key/value table read from the entry tags of
 * res/xml/settings_ad.xml, and picks which source shows an interstitial. init must run before
 * getMainActivity, getSetting or isNetworkAvailable are used, because mainActivity is null until
 * then and isNetworkAvailable would throw a NullPointerException. For each launch,
 * launchInterstitial works out from the stored credentials whether ChartBoost or PlayHaven is
 * usable, and falls back to LocalInterstitialActivity when neither is.
 */
package com.zenlelor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlelor.iap.R;

import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the main activity and the ad settings from res/xml/settings_ad.xml, and launches
 * interstitials: through ChartBoost or PlayHaven when their credentials are set, else from the
 * local interstitials folder in the assets.
 */
public class AdManager {
	private final static String DEBUG_TAG = "AdManager";
	private final static String SETTINGS_ENTRY_TAG = "entry";
	private final static String LOCAL_INTERSTITIALS_FOLDER_KEY = "LocalInterstitialsFolder";
	private final static String[] CHARTBOOST_KEYS = { "ChartBoostAppID", "ChartBoostAppSignature" };
	private final static String[] PLAYHAVEN_KEYS = { "PHToken", "PHSecret" };

	private static Activity mainActivity = null;
	/**
	 * Shared by every caller. Hashtable refuses null keys and values.
	 */
	private static Hashtable<String, String> settings = new Hashtable<String, String>();

	/**
	 * Reads the settings again, so a new main activity sees the settings of its own resources.
	 */
	public static void init(Activity activity) {
		mainActivity = activity;
		// Clearing first stops keys from an earlier init from surviving a reread.
		settings.clear();
		XmlResourceParser xml = activity.getResources().getXml(R.xml.settings_ad);
		try {
			int eventType;
			while ((eventType = xml.next()) != XmlPullParser.END_DOCUMENT) {
				// The tag name is compared without case, but the key and value attribute names
				// must match exactly.
				if (eventType == XmlPullParser.START_TAG && xml.getName().equalsIgnoreCase(SETTINGS_ENTRY_TAG)) {
					String key = null;
					String value = null;
					for (int i = 0; i < xml.getAttributeCount(); ++i) {
						if (xml.getAttributeName(i).equals("key")) {
							key = xml.getAttributeValue(i);
						} else if (xml.getAttributeName(i).equals("value")) {
							value = xml.getAttributeValue(i);
						}
					}
					// An entry without either attribute is skipped, which also keeps Hashtable.put
					// from throwing on null. For a repeated key, the later entry wins.
					if (key != null && value != null) {
						settings.put(key, value);
					}
				}
			}
		} catch (XmlPullParserException e) {
			// On a parse error the entries read so far stay in the table, and nothing is rethrown.
			DebugLog.e(DEBUG_TAG, "Error reading settings: " + e);
		} catch (IOException e) {
			DebugLog.e(DEBUG_TAG, "Error reading settings: " + e);
		}
	}

	public static Activity getMainActivity() {
		return mainActivity;
	}

	public static String getSetting(String key) {
		return settings.get(key);
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getLocalInterstitialsFolder() {
		return getSetting(LOCAL_INTERSTITIALS_FOLDER_KEY);
	}

	/**
	 * Every key must be present. An empty key array gives true.
	 */
	private static boolean hasSettings(String[] keys) {
		for (String key : keys) {
			if (getSetting(key) == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * ChartBoost is tried before PlayHaven. Each network checks the connection itself; the local
	 * interstitial needs none.
	 */
	public static void launchInterstitial(Activity activity, String placement) {
		ChartBoostManager chartBoost = ChartBoostManager.getInstance();
		PlayhavenManager playhaven = PlayhavenManager.getInstance();
		// The flags are worked out again on each launch, so settings reread by init take effect at
		// the next launch. For example, with PHToken set but no PHSecret and no ChartBoost keys,
		// both flags are false and the local interstitial is shown.
		chartBoost.enabled = hasSettings(CHARTBOOST_KEYS);
		playhaven.enabled = hasSettings(PLAYHAVEN_KEYS);

		if (chartBoost.enabled) {
			chartBoost.init();
			chartBoost.launchInterstitial(activity, placement);
		} else if (playhaven.enabled) {
			playhaven.init();
			playhaven.launchInterstitial(activity, placement);
		} else {
			LocalInterstitialActivity.startInterstitial(activity);
		}
	}
}
