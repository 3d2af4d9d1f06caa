/*
 * Entry points called from native code. SendCommand maps a numeric command code to a Java action
 * and returns an int, which is -1 unless the command yields a value. Purchases are only recorded
 * on the renderer and sent on its next frame. Leaderboard, achievement and dashboard calls do
 * nothing when AppConfig disables OpenFeint. Most commands act through GameActivity.selfreference
 * and so need that activity to exist. FlurryLogEvent turns up to four key/value pairs into an
 * analytics event, and the CBPURCHASE_* values are the result codes passed back through
 * Utils.PurchaseResponse.
 */
package com.briverio.game;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.openfeint.internal.OpenFeintInternal;
import com.briverio.game.natives.Utils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class NDKJavaLink {

	/**
	 * These values must match the codes native code sends. Codes 10, 11, 12 and 20 have no case in
	 * SendCommand and fall through to default, which returns -1.
	 */
	static final int CMD_INAPPPURCHASE = 1;
	static final int CMD_OF_ACHIEVUNLOCK = 2;
	static final int CMD_OF_LEADERBOARDPUBLISH = 3;
	static final int CMD_OF_SHOWDASH = 4;
	static final int CMD_OF_SHOWLEADERBOARDS = 5;
	static final int CMD_OF_SHOWACHIEVEMENTS = 6;
	static final int CMD_OF_LOGGEDIN = 7;
	static final int CMD_NETWORKSTATUS = 8;
	static final int CMD_OPENLINK = 9;
	static final int CMD_FLURRY_EVENT = 10;
	static final int CMD_SHOW_OFGF = 11;
	static final int CMD_HIDE_OFGF = 12;
	static final int CMD_SHOW_NAB = 13;
	static final int CMD_HIDE_NAB = 14;
	static final int CMD_TMOB_IAP_VALIDATE = 15;
	static final int CMD_SHOW_MNG = 16;
	static final int CMD_SET_KEEPSCREENON = 17;
	static final int CMD_LAUNCH_INTERSTITIAL = 18;
	static final int CMD_LOADING_ENDED = 19;
	static final int CMD_SET_INTERSTITIAL_STATE = 20;

	/**
	 * Result codes sent to Utils.PurchaseResponse by MakeInAppPurchase,
	 * GameRenderer.PurchaseThread and IAPManagerGame.
	 */
	public static int CBPURCHASE_USERCANCELLED=0;
	public static int CBPURCHASE_FAILED=1;
	public static int CBPURCHASE_PURCHASED=2;
	public static int CBPURCHASE_REFUNDED=3;

	/**
	 * Each case reads only the arguments it needs. idstr carries a product, achievement or
	 * leaderboard id, a link or an interstitial name; param carries the market pointer, unlock
	 * flag, score or on/off value. Example: CMD_OF_LOGGEDIN returns 1 or 0, CMD_INAPPPURCHASE
	 * returns 0, and CMD_SHOW_NAB returns -1.
	 */
	public static int SendCommand(	int command,
			String idstr, String displayText, String url,
			int param,
			int param2,
			int param3,
			float param4,
			float param5,
			float param6
	) {
		int ret = -1;
		switch(command) {
		case CMD_INAPPPURCHASE:
			ret = MakeInAppPurchase(param, idstr);
			break;
		case CMD_OF_SHOWDASH:
			ShowOFDashBoard();
			break;
		case CMD_OF_SHOWACHIEVEMENTS:
			ShowOFAchievements();
			break;
		case CMD_OF_SHOWLEADERBOARDS:
			ShowOFLeaderboard();
			break;
		case CMD_OF_ACHIEVUNLOCK:
			OFUnlockAchievement(idstr, param == 1);
			break;
		case CMD_OF_LEADERBOARDPUBLISH:
			// A null displayText selects the overload that submits the score without display text.
			if(displayText != null)
				OFReportScore(param, displayText, idstr);
			else
				OFReportScore(param,idstr);
			break;
		case CMD_OF_LOGGEDIN:
			ret = OFLoggedInStatus() ? 1 : 0;
			break;
		case CMD_NETWORKSTATUS:
			ret = GetNetworkStatus();
			break;
		case CMD_OPENLINK:
			// Runs on the calling thread. If no app can handle the parsed Uri, startActivity
			// throws ActivityNotFoundException.
			GameActivity.selfreference.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(idstr)));
			break;
		case CMD_SHOW_NAB:
			GameActivity.selfreference.ShowNAB();
			break;
		case CMD_HIDE_NAB:
			GameActivity.selfreference.HideNAB();
			break;
		case CMD_SHOW_MNG:
			// Only sets the flag; the renderer starts the activity on its next processed frame.
			GameRenderer.m_bLaunchMNGActivity = true;
			break;
	    case CMD_SET_KEEPSCREENON: // handle call from native code
	        // 0 turns keep-screen-on off, and any other value turns it on.
	        if(param == 0) {
	            System.out.println("###########################################################");
	            System.out.println("###########    setKeepScreenOn(false)    ##################");
	            System.out.println("###########################################################");
	            GameActivity.selfreference.gameView.ViewSetKeepScreenOn(false);
	        } else {
	            System.out.println("###########################################################");
	            System.out.println("###########    setKeepScreenOn(true)    ##################");
	            System.out.println("###########################################################");
	            GameActivity.selfreference.gameView.ViewSetKeepScreenOn(true);
	        }
	        break;
		case CMD_TMOB_IAP_VALIDATE:                
			// Starts a new background thread each time, and only for the build type that uses it.
			GameActivity.selfreference.gameView.mRenderer.MakeTMobValidatePrice();
			break;
		case CMD_LAUNCH_INTERSTITIAL:
			GameActivity.selfreference.LaunchAdHubInterstitial(idstr);
			break;
		case CMD_LOADING_ENDED:
			// Only the first loading-ended command has an effect. setSilent is posted to mainHandler
			// rather than run on the calling thread.
			if(GameActivity.firstLoadingEnded == false) {
				GameActivity.firstLoadingEnded = true;
				GameActivity.mainHandler.post(new Runnable() {
					public void run() {
						GameActivity.selfreference.setSilent();
					}
				});
			}
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * A pair is added only when arg_count reaches its position and its key is non-null. Example:
	 * arg_count 2 with arg2 null sends just {arg1: val1}. Equal keys collapse in the HashMap, and
	 * the later value wins.
	 */
	public static void FlurryLogEvent(String eventId,int arg_count,String arg1,String arg2,String arg3,String arg4,String val1,String val2,String val3,String val4) {
		Map<String,String> tParams = new HashMap<String, String>();

		if(arg_count > 0 && arg1 != null) {
			tParams.put(arg1, val1);
		}
		if(arg_count > 1 && arg2 != null) {
			tParams.put(arg2, val2);
		}
		if(arg_count > 2 && arg3 != null) {
			tParams.put(arg3, val3);
		}
		if(arg_count > 3 && arg4 != null) {
			tParams.put(arg4, val4);
		}
		FlurryAgent.onEvent(eventId, tParams);
	}
	
	/**
	 * Returns 0 in every case. If MakePurchase throws, for example because the renderer can't be
	 * reached, native code gets CBPURCHASE_FAILED right away. When DISABLE_MARKET is set, nothing
	 * is sent back.
	 */
	public static int MakeInAppPurchase(int marketptr, String sku) {
	    if (!AppConfig.DISABLE_MARKET) {
	        System.out.println("[BILLING] >>>>> NDKJavaLink.Java::"
	                + "MakeInAppPurchase(): marketptr = " + marketptr
	                + ", sku = " + sku);
	        try {
	            // Every purchase made this way carries the fixed payload "DEVPAYLOAD".
	            GameActivity.selfreference.gameView.mRenderer.MakePurchase(sku, "DEVPAYLOAD", marketptr);
	        } catch(Exception e) {
	            // report the purchase as failed
	        	Utils.PurchaseResponse(marketptr, sku, CBPURCHASE_FAILED, 1);
	        }
	    }
	    return 0;
	}

	public static void ShowOFDashBoard() {
	    if (!AppConfig.DISABLE_OPEN_FEINT) {
	        Dashboard.open();
	    }
	}

	public static void ShowOFAchievements() {
	    if (!AppConfig.DISABLE_OPEN_FEINT) {
	        Dashboard.openAchievements();
	    }
	}

	public static void ShowOFLeaderboard() {
	    if (!AppConfig.DISABLE_OPEN_FEINT) {
	        Dashboard.openLeaderboards();
	    }
	}

	public static void OFReportScore(int score, String leaderboard_id) {
	    if (!AppConfig.DISABLE_OPEN_FEINT) {
	        // This form passes null display text.
	        Score s = new Score(score,null);
	        Leaderboard l = new Leaderboard(leaderboard_id);
	        s.submitTo(l, new Score.SubmitToCB() {
	            @Override
	            public void onSuccess(boolean newHighScore) {
	            }
	            @Override
	            public void onFailure(String exceptionMessage) {
	            }
	        });
	    }
	}

	public static void OFReportScore(int score, String str_display, String leaderboard_id) {
	    if (!AppConfig.DISABLE_OPEN_FEINT) {
	        Score s = new Score(score,str_display);
	        Leaderboard l = new Leaderboard(leaderboard_id);
	        s.submitTo(l, new Score.SubmitToCB() {
	            @Override
	            public void onSuccess(boolean newHighScore) {
	            }
	            @Override
	            public void onFailure(String exceptionMessage) {
	            }
	        });
	    }
	}

	public static void OFUnlockAchievement(String ach_id, boolean show_of_anim) {
	    if (!AppConfig.DISABLE_OPEN_FEINT) {
	        Achievement a = new Achievement(ach_id);
	        a.unlock(new Achievement.UnlockCB() {
	            @Override
	            public void onSuccess(boolean newUnlock) {
	            }
	            @Override
	            public void onFailure(String exceptionMessage) {
	            }
	        });
	    }
	}

	/**
	 * Returns OpenFeintInternal's currentlyLoggingIn flag, or false when OpenFeint is disabled.
	 */
	public static boolean OFLoggedInStatus() {
	    return AppConfig.DISABLE_OPEN_FEINT ? false
	            : OpenFeintInternal.getInstance().currentlyLoggingIn();
	}

	/*
	 * returns 2 if WIFI is enabled, 1 if a mobile network type is known, 0 otherwise
	 */
	public static int GetNetworkStatus() {
		WifiManager wm = (WifiManager) GameView.game_context.getSystemService(Context.WIFI_SERVICE);
		// isWifiEnabled reports whether the Wi-Fi radio is switched on, not whether it is
		// connected, so an enabled but unconnected radio still yields 2.
		if(wm.isWifiEnabled()){
			return 2;//wifi enabled
		} else {
			TelephonyManager tm = (TelephonyManager)GameView.game_context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any known network type counts as mobile.
			if(tm.getNetworkType() > TelephonyManager.NETWORK_TYPE_UNKNOWN)
				return 1; //mobile network
			else
				return 0; //no network
		}
	}

}
