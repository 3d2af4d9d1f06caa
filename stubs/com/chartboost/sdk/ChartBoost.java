/*
 * Stand-in for the ChartBoost ads SDK, which is not served. It reaches no ad server: each request
 * is recorded, then fails to load through the delegate, as with no server to answer.
 */
package com.chartboost.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartBoost {
	private static ChartBoost shared;

	/** What was asked to be shown: "interstitial <placement>" or "more apps". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private ChartBoostDelegate delegate;

	public static ChartBoost getSharedChartBoost(Context context) {
		if (shared == null) {
			shared = new ChartBoost();
		}
		return shared;
	}

	public void setAppId(String appId) {
	}

	public void setAppSignature(String appSignature) {
	}

	public void setDelegate(ChartBoostDelegate delegate) {
		this.delegate = delegate;
	}

	public void install() {
	}

	public void showInterstitial(String placement) {
		requests.add("interstitial " + placement);
		if (delegate != null) {
			delegate.didFailToLoadInterstitial();
		}
	}

	public void showMoreApps() {
		requests.add("more apps");
		if (delegate != null) {
			delegate.didFailToLoadMoreApps();
		}
	}
}
