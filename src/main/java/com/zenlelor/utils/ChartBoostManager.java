/*
 * Wraps the Chartboost SDK as a singleton that is also its delegate. init reads the app ID and
 * signature from AdManager settings and installs the shared ChartBoost object with this object as
 * delegate. launchInterstitial shows an interstitial only when the network is up and at least 1000
 * ms have passed since the last dismissal. didDismissInterstitial records that dismissal in a
 * static timestamp. The remaining callbacks only log or allow display.
 */
package com.zenlelor.utils;

import android.app.Activity;
import android.view.View;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegate;

import java.util.Date;

public class ChartBoostManager extends ChartBoostDelegate {
	private final static String DEBUG_TAG = "ChartBoostManager";
	private final static String CHARTBOOST_APP_ID_KEY = "ChartBoostAppID";
	private final static String CHARTBOOST_SIGNATURE_KEY = "ChartBoostAppSignature";
	private static ChartBoostManager instance = null;
	
	private String chartBoostAppID = null;
	private String chartBoostAppSignature = null;
	public boolean enabled = false;
	private boolean m_bInitialised = false;
	
	private static long s_InterstitialDismissTime = 0;
	private final static long s_minTimeBetweenDismissAndLaunch = 1000; 
	
	/**
	 * Only the first object constructed registers itself as the shared instance; objects built
	 * later by a direct `new` are never returned by getInstance.
	 */
	public ChartBoostManager()
	{
		if (instance == null)
		{
			m_bInitialised = false;
			DebugLog.d(DEBUG_TAG,"ChartboostManager Created");
			instance = this;
		}
	}
	
	/**
	 * Lazily creates the instance on first call; the constructor stores it in `instance`, and the
	 * assignment here stores the same object again.
	 */
	public static ChartBoostManager getInstance()
	{
		if (instance == null)
		{
			instance = new ChartBoostManager();
		}
		return instance;
	}
	
	/**
	 * Does nothing until AdManager has a main activity and both settings are present, so a failed
	 * call can be retried later; after one success, further calls are no-ops.
	 */
	public void init() {
		if (!m_bInitialised)
		{		
			Activity ma = AdManager.getMainActivity();
	
			if (ma == null)
			{
				DebugLog.e(DEBUG_TAG,"AdManager's main activity is null");
			}
			else
			{	
				chartBoostAppID = AdManager.getSetting(CHARTBOOST_APP_ID_KEY);
				chartBoostAppSignature = AdManager.getSetting(CHARTBOOST_SIGNATURE_KEY);
	
				// Both credentials must be non-null; if either is missing, m_bInitialised stays
				// false and the SDK is never installed.
				if (chartBoostAppID != null && chartBoostAppSignature != null) {
					
					DebugLog.credentials(DEBUG_TAG,"CharBoost App ID: " + chartBoostAppID);
					DebugLog.credentials(DEBUG_TAG,"CharBoost App Signature: " +chartBoostAppSignature);
	
					// The SDK object is obtained through the main activity here, while the launch
					// methods obtain it through whatever activity they are given.
					ChartBoost cb = ChartBoost.getSharedChartBoost(AdManager.getMainActivity());
					cb.setAppId(chartBoostAppID);
					cb.setAppSignature(chartBoostAppSignature);
					cb.setDelegate(this);
					cb.install();
					// Set only after install, so m_bInitialised marks a completed SDK setup rather
					// than an attempted one.
					m_bInitialised = true;
	
					DebugLog.d(DEBUG_TAG,"CharboostManager initialised");
				}
				else
				{
					DebugLog.e(DEBUG_TAG,"No Credentials");
				}
			}
		}
	}

	/**
	 * Silently skips the request when offline or shortly after a dismissal; no callback or return
	 * value tells the caller it was skipped.
	 */
	public void launchInterstitial(Activity activity, String placement) {
		if (!AdManager.isNetworkAvailable())
		{	
			DebugLog.w(DEBUG_TAG,"No internet");
		}
		else
		{	
			// The timestamp starts at 0, so the first launch always passes. Example: after a
			// dismissal at t=5000 ms, a call at 5600 gives 600 < 1000 and is skipped; a call at
			// 6200 gives 1200 and shows the ad.
			if ( new Date().getTime() - s_InterstitialDismissTime < s_minTimeBetweenDismissAndLaunch)
			{
				DebugLog.w(DEBUG_TAG,"ChartBoost -> Resuming from previous request");						
			}
			else
			{
				DebugLog.d(DEBUG_TAG,"Launching ChartBoost Interstitial.Placement: " + placement);
				ChartBoost cb = ChartBoost.getSharedChartBoost(activity);
				cb.showInterstitial(placement);
			}
		}
	}
	
	/**
	 * Unlike launchInterstitial, this applies no network check and no dismissal gap.
	 */
	public void launchMoreGames(Activity activity, String placement) {
		DebugLog.d(DEBUG_TAG,"Launching ChartBoost More Games Widget");
		ChartBoost cb = ChartBoost.getSharedChartBoost(activity);
		cb.showMoreApps();
	}

	// Always allows the interstitial to be displayed.
	@Override
	public boolean shouldDisplayInterstitial(View interstitialView) {
		DebugLog.d(DEBUG_TAG,"ChartBoost - > shouldDisplayInterstitial");
		return true;
	}
	
	// Always allows the more apps page to be displayed.
	@Override
	public boolean shouldDisplayMoreApps (View moreAppsView) {
		DebugLog.d(DEBUG_TAG,"ChartBoost - > shouldDisplayMoreApps");		
		return true;
	}
	
	
	
	// Called when an interstitial failed to load
	@Override
	public void didFailToLoadInterstitial() {
		DebugLog.d(DEBUG_TAG,"didFailToLoadInterstitial");		
	}
	
	
	/*
	 * Called when views are dismissed from screen; the dismiss time
	 * blocks an immediate relaunch of the interstitial.
	 */
	
	@Override
	public void	didDismissInterstitial(View interstitialView)
	{
		DebugLog.d(DEBUG_TAG,"didCloseInterstitial");
		s_InterstitialDismissTime = new Date().getTime();
	}
	
	/**
	 * Only logs; unlike didDismissInterstitial, it does not update the timestamp, so closing does
	 * not start the relaunch gap.
	 */
	@Override
	public void	didCloseInterstitial(View interstitialView)
	{
		DebugLog.d(DEBUG_TAG,"didCloseInterstitial");
	}
	@Override
	public void	didDismissMoreApps(View moreAppsView)
	{
		DebugLog.d(DEBUG_TAG,"didDismissMoreApps");
	}
	
	@Override
	public void	didCloseMoreApps(View moreAppsView)
	{
		DebugLog.d(DEBUG_TAG,"didCloseMoreApps");
	}
	
	// Called when an more apps page failed to load. 
	@Override
	public void didFailToLoadMoreApps(){
		DebugLog.d(DEBUG_TAG,"didFailToLoadMoreApps");		
	}
	
	public void onInternetConnectionFailure()
	{
		DebugLog.d(DEBUG_TAG,"onInternetConnectionFailure()");
	}
}
