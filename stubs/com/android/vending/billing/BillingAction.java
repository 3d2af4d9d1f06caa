/*
 * Stand-in for the game's Google Play billing service, which is not rebuilt here. It answers
 * unpaid: billing is not supported unless a test's own call sets billingSupported, there is
 * nothing to restore, and every purchase request is answered to the game as failed, with the
 * request's market pointer, on the main thread.
 */
package com.android.vending.billing;

import android.app.Activity;

import com.briverio.game.NDKJavaLink;
import com.briverio.game.natives.Utils;

public class BillingAction {
	public boolean billingSupported = false;

	private final Activity activity;

	public BillingAction(Activity activity) {
		this.activity = activity;
	}

	public void restoreDatabase() {
	}

	public void restoreLocalTransaction(String productId) {
	}

	public void MakeRequestPurchase(final String productId, String developerPayload, final int marketPtr) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Utils.PurchaseResponse(marketPtr, productId, NDKJavaLink.CBPURCHASE_FAILED, 1);
			}
		});
	}
}
