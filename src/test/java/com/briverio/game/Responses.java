/*
 * Turns each IAPManager delegate callback into one short string in a synchronized list, since
 * callbacks can come from other threads; creating one registers it as the delegate.
 */
package com.briverio.game;

import com.zenlelor.iap.IAPManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Records what IAPManager reports to its delegate, a line a call, in place of IAPManagerGame.
 */
public class Responses implements IAPManager.ResponseDelegate {
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public Responses() {
		IAPManager.setResponseDelegate(this);
	}

	public void setIAPList(String[] ids, int length, int gameId, int mrcIndex, int fullGameIndex) {
		// Only the count of ids is kept, not the ids themselves.
		calls.add("list " + length + " " + gameId + " " + mrcIndex + " " + fullGameIndex);
	}

	public void callIAPWithNetworkError() {
		calls.add("network error");
	}

	public void PurchaseResponse(String productId, int state) {
		// Keeps only the text after the last dot, so com.briverio.game.fullversion with state 2
		// gives "fullversion 2".
		calls.add(productId.substring(productId.lastIndexOf('.') + 1) + " " + state);
	}

	public void setIAPPricesAndApplicationDesc(String[] prices, String appDesc) {
		calls.add("prices " + (prices == null ? null : Arrays.asList(prices)) + " " + appDesc);
	}

	public void setPurchaseFailedText(String error) {
		calls.add("failed text " + error);
	}

	/** The calls once count have come, from other threads too. */
	public List<String> await(int count) throws InterruptedException {
		// Waits up to 500 times for 10 ms, running main-thread work each time, and returns the
		// live list even if it is still short.
		for (int i = 0; i < 500 && calls.size() < count; i++) {
			Thread.sleep(10);
			GameTest.idle();
		}
		return calls;
	}
}
