/*
 * Singleton content delegate for the PlayHaven SDK. init copies the token and secret from
 * AdManager settings into the static PHConfig fields. When online and at least 1000 ms after the
 * last dismissal, launchInterstitial sends an open request and then a content request for the
 * placement, with this object as listener. didDismissContent records the time that gates the next
 * launch. launchMoreGames reuses the same interstitial path.
 */
package com.zenlelor.utils;

import android.app.Activity;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;

import java.util.Date;

import org.json.JSONObject;

public class PlayhavenManager  implements PHPublisherContentRequest.ContentDelegate {
	private final static String DEBUG_TAG = "PlayHavenManager";
	private final static String PHToken_KEY = "PHToken";
	private final static String PHSecret_KEY = "PHSecret";
	private static PlayhavenManager instance = null;
	
	private String PHToken = null;
	private String PHSecret = null;
	public boolean enabled = false;
	private boolean m_bInitialised = false;
	
	private static long s_InterstitialDismissTime = 0;
	private final static long s_minTimeBetweenDismissAndLaunch = 1000; 
	
	/**
	 * Only the first object constructed registers itself as the shared instance; objects built
	 * later by a direct `new` are not returned by getInstance.
	 */
	public PlayhavenManager()
	{
		if (instance == null)
		{
			m_bInitialised = false;
			DebugLog.d(DEBUG_TAG,"PlayhavenManager Created");
			instance = this;
		}
	}
	
	public static PlayhavenManager getInstance()
	{
		if (instance == null)
		{
			instance = new PlayhavenManager();
		}
		return instance;
	}
	
	/**
	 * Unlike the Chartboost setup, this needs no main activity. Once both settings are found, it
	 * stays initialised and later calls do nothing; if either is missing, a later call can retry.
	 */
	public void init() {
		if (!m_bInitialised)
		{		
			PHToken = AdManager.getSetting(PHToken_KEY);
			PHSecret = AdManager.getSetting(PHSecret_KEY);
			if (PHToken != null && PHSecret != null) 
			{
				DebugLog.credentials(DEBUG_TAG,"PHToken: " + PHToken);
				DebugLog.credentials(DEBUG_TAG,"PHSecret: " +PHSecret);
				
				// PHConfig holds the credentials in static fields, so every request sent
				// afterwards uses them.
				PHConfig.token = PHToken;
				PHConfig.secret = PHSecret;				
				DebugLog.d(DEBUG_TAG,"Playhaven initialised");
				m_bInitialised = true;
			}
			else
			{
				DebugLog.e(DEBUG_TAG,"No Credentials");
			}
		}
	}

	public void launchInterstitial(Activity activity, String placement) {
		
		if (!AdManager.isNetworkAvailable())
		{	
			
			DebugLog.w(DEBUG_TAG,"No internet");
		}
		else
		{	
			// Same gate as for Chartboost. Example: after a dismissal at t=2000 ms, a call at 2500
			// gives 500 < 1000 and is skipped.
			if ( new Date().getTime() - s_InterstitialDismissTime < s_minTimeBetweenDismissAndLaunch)
			{
				DebugLog.w(DEBUG_TAG,"Playhaven -> Resuming from previous PH request");			
			}
			else
			{
				DebugLog.d(DEBUG_TAG,"Launching Playhaven Interstitial.Placement: " + placement);
		
				// The open request is built with AdManager's main activity, while the content
				// request uses the activity passed in; both are sent on every launch that passes
				// the gate.
				PHPublisherOpenRequest openRequest = new PHPublisherOpenRequest(AdManager.getMainActivity());
				openRequest.send();
		
				PHPublisherContentRequest contentRequest = new PHPublisherContentRequest(activity, placement);
				contentRequest.setOnContentListener(this);
				contentRequest.send();
			}
		}
		
	}
	
	/**
	 * Shows whatever content the given placement returns, by the same path and checks as an
	 * interstitial.
	 */
	public void launchMoreGames(Activity activity, String placement) {
		launchInterstitial(activity, placement);
	}

	@Override 
	public void requestFailed(PHAPIRequest request, Exception exception)
	{
		DebugLog.d(DEBUG_TAG,"Playhaven Request Failed");
	}
	
	@Override 
	public void requestSucceeded(PHAPIRequest request, JSONObject responseData)
	{
		DebugLog.d(DEBUG_TAG,"Playhaven Request Succeeded");
	}
	
	@Override 
	public void	willGetContent(PHPublisherContentRequest request)
	{
	}
	
	@Override 
	public void	willDisplayContent(PHPublisherContentRequest request, PHContent content)
	{
	}
	
	@Override 
	public void	didDisplayContent(PHPublisherContentRequest request, PHContent content)
	{
		DebugLog.d(DEBUG_TAG,"didDisplayContent");
	}
	
	/**
	 * Records the dismissal time for every dismiss type, starting the 1000 ms gap checked in
	 * launchInterstitial.
	 */
	@Override 
	public void	didDismissContent(PHPublisherContentRequest request, PHPublisherContentRequest.PHDismissType type)
	{
		DebugLog.d(DEBUG_TAG,"didDismissContent");
		s_InterstitialDismissTime = new Date().getTime();
	}
	
	public void onInternetConnectionFailure()
	{
		DebugLog.d(DEBUG_TAG,"onInternetConnectionFailure()");
	}
}
