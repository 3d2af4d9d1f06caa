/*
 * Stand-in for the ChartBoost ads SDK, which is not served: see ChartBoost.
 */
package com.chartboost.sdk;

import android.view.View;

public abstract class ChartBoostDelegate {
	public boolean shouldDisplayInterstitial(View interstitialView) {
		return true;
	}

	public boolean shouldDisplayMoreApps(View moreAppsView) {
		return true;
	}

	public void didFailToLoadInterstitial() {
	}

	public void didDismissInterstitial(View interstitialView) {
	}

	public void didCloseInterstitial(View interstitialView) {
	}

	public void didDismissMoreApps(View moreAppsView) {
	}

	public void didCloseMoreApps(View moreAppsView) {
	}

	public void didFailToLoadMoreApps() {
	}
}
