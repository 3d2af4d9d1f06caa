/*
 * Holds the in-app purchase configuration in static fields and fills them from two XML resources.
 * Setup runs LoadIAPType first, which reads the provider type and the debug flag from iap_type. It
 * then runs LoadSettings, which copies every complete key/value entry of iap_settings into a
 * shared table and sets PACKAGE_NAME and DISABLE_AMAZON_QA from that table. Other classes read
 * these fields directly or call getSetting, so they see the defaults below until Setup has run.
 */
package com.zenlelor.iap;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// ****************************************************
// Configuration: These are the default values,
//   the actual values are read from the iap_type.xml
//   and iap_settings.xml resources.
// 
public class AppConfig {

    // When true there is no connection to the market; set when no IAP provider is configured.
    public static boolean DISABLE_MARKET = false;
    /**
     * LoadSettings replaces this by comparing the amazon.disable.qa entry to "true" without regard
     * to case; any other text gives false.
     */
    public static boolean DISABLE_AMAZON_QA = true;

    // IAP : Which provider to use/build into the Game,
    // read from the iap_type resource
    public static IAPType iapType = IAPType.NONE;

    public static String PACKAGE_NAME = null;

    public static boolean debugging = true; // debug logging, read from the iap_type resource

    // IAP settings XML File NODE Names
    private static final String SETTINGS_ENTRY_TAG = "entry";
    private static final String SETTINGS_KEY_ATT = "key";
    private static final String SETTINGS_VALUE_ATT = "value";

    // IAP type XML File NODE Names
    private static final String BUILD_IAP_TAG = "iap";
    private static final String BUILD_IAP_TAG_TYPE_ATT = "type";
    private static final String BUILD_DEBUG_TAG = "debug";
    private static final String BUILD_DEBUG_TAG_TYPE_ATT = "enabled";

    public static enum IAPType {
        NONE, NOOK, GOOGLE, AMAZON, BDA, TMOBILE, SAMSUNG
    }

    public static class Setting {
        /**
         * Each constant carries the exact key string looked up among the iap_settings entries, and
         * the lookup is case-sensitive.
         */
        public static enum ID {
            PACKAGE_NAME("package.name"),
            GOOGLE_PUBLIC_KEY("google.public.key"),
            TMOBILE_GAMEID("tmobile.gameid"),
            TMOBILE_MRC_INDEX("tmobile.mrc.index"),
            TMOBILE_FULLGAME_INDEX("tmobile.fullgame.index"),
            AMAZON_DISABLE_QA("amazon.disable.qa");

            public String key;

            ID(String key) {
                        this.key = key;	}
        }
    }

    /**
     * LoadSettings fills this table and never clears it. A second load keeps the earlier entries
     * and replaces only keys that appear again, and a key repeated within one file keeps its last
     * value.
     */
    private static Hashtable<String, String> dictionary =
            new Hashtable<String, String>();

    /**
     * Returns null when iap_settings had no entry with both a key and a value for this constant's
     * key string.
     */
    public static String getSetting(Setting.ID key) {

        if (!dictionary.containsKey(key.key)) {
            return null;
        }

        return dictionary.get(key.key);
    }

    /**
     * Acts only on start tags named entry, matched without regard to case. A parse or read error
     * ends the loop quietly, and the entries stored before it stay. In that case the two fields
     * below are not updated.
     */
    public static void LoadSettings(Activity Act) {

        XmlResourceParser productsDataXML =
                Act.getResources().getXml(R.xml.iap_settings);

        try {
            int eventType;
            while ((eventType = productsDataXML.next()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.TEXT:
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.START_TAG:
                        String NodeValue = productsDataXML.getName();
                        if (NodeValue.equalsIgnoreCase(SETTINGS_ENTRY_TAG)) {
                            String key = null;
                            String value = null;
                            // Attribute names must match exactly. An entry needs both key and
                            // value, so <entry key="a"/> is skipped, and other attributes are
                            // ignored.
                            for (int i = 0; i < productsDataXML.getAttributeCount();
                                 ++i) {
                                String attrname =
                                        productsDataXML.getAttributeName(i);
                                String attrvalue =
                                        productsDataXML.getAttributeValue(i);
                                if (attrname.equals(SETTINGS_KEY_ATT)) {
                                    key = attrvalue;
                                } else if (attrname.equals(SETTINGS_VALUE_ATT)) {
                                    value = attrvalue;
                                }
                            }

                            if (key != null && value != null) {
                                dictionary.put(key, value);
                            }
                        }
                        break;
                }
            }

            // load settings
            PACKAGE_NAME = getSetting(Setting.ID.PACKAGE_NAME);
            // The amazon.disable.qa entry must be present, because the comparison runs on the
            // value that getSetting returns.
            DISABLE_AMAZON_QA =
                    getSetting(Setting.ID.AMAZON_DISABLE_QA).equalsIgnoreCase("true");
        } catch (XmlPullParserException ex) {
        } catch (IOException ex) {
        }
    }

    /**
     * Looks for iap and debug tags, with names matched without regard to case; a later tag of the
     * same name overwrites the earlier result. Only the first type or enabled attribute of each
     * tag is used, because the loop breaks after it.
     */
    static void LoadIAPType(Activity Act) {

        XmlResourceParser productsDataXML =
                Act.getResources().getXml(R.xml.iap_type);

        try {
            int eventType;
            while ((eventType = productsDataXML.next()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.TEXT:
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.START_TAG:
                        String NodeValue = productsDataXML.getName();
                        if (NodeValue.equalsIgnoreCase(BUILD_IAP_TAG)) {
                            for (int i = 0;
                                 i < productsDataXML.getAttributeCount();
                                 ++i) {
                                String attrname =
                                        productsDataXML.getAttributeName(i);
                                String attrvalue =
                                        productsDataXML.getAttributeValue(i);

                                if (attrname.equals(BUILD_IAP_TAG_TYPE_ATT)) {
                                    // The value must spell a constant exactly, such as AMAZON.
                                    // valueOf is case-sensitive and throws
                                    // IllegalArgumentException for any other text, which the catch
                                    // blocks below do not handle.
                                    iapType = IAPType.valueOf(attrvalue);
                                    break;
                                }
                            }

                        } else if (NodeValue.equalsIgnoreCase(BUILD_DEBUG_TAG)) {
                            for (int i = 0;
                                 i < productsDataXML.getAttributeCount();
                                 ++i) {
                                String attrname =
                                        productsDataXML.getAttributeName(i);
                                String attrvalue =
                                        productsDataXML.getAttributeValue(i);
                                if (attrname.equals(BUILD_DEBUG_TAG_TYPE_ATT)) {
                                    // Both enabled="true" and enabled="TRUE" turn logging on; any
                                    // other text turns it off.
                                    debugging =
                                            attrvalue.equalsIgnoreCase("TRUE");
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        } catch (XmlPullParserException xppe) {
            Log.e(AppConfig.class.getSimpleName(), "Error reading IAP type cause=" + xppe);
        } catch (IOException ioe) {
            Log.e(AppConfig.class.getSimpleName(), "Error reading IAP type cause=" + ioe);
        }


        // This runs even after a parse error, using whatever iapType was read or the NONE default.
        // This method only sets DISABLE_MARKET to true and never back to false.
        if (iapType == IAPType.NONE) {
            DISABLE_MARKET = true;
        }
        if (debugging) {
            Log.w(AppConfig.class.getSimpleName(), "AppConfig.iapType=" + iapType.name());
        }
    }

    /**
     * IAPManager.InitProductData calls this on every Init, so both resources are parsed again each
     * time.
     */
    public static void Setup(Activity Act) {
        LoadIAPType(Act);
        LoadSettings(Act);
    }

}
