/*
 * Stand-in for Amazon's in-app purchasing SDK, which is not served. It reaches no store and
 * answers unpaid: no sku is entitled or bought unless a test's own call entitles it, and the
 * store knows no prices. Answers go to the registered observer on the main thread.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PurchasingManager {
	/** The user of this stand-in store. */
	public static final String USER_ID = "local-user";
	/** Skus the user has paid for: only a test's own call adds one. */
	public static final Set<String> entitledSkus = new HashSet<String>();

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static PurchasingObserver observer;

	public static void registerObserver(PurchasingObserver o) {
		observer = o;
	}

	public static void unregisterObserver(PurchasingObserver o) {
		if (observer == o) {
			observer = null;
		}
	}

	public static void initiateGetUserIdRequest() {
		handler.post(new Answer() {
			void to(PurchasingObserver o) {
				o.onGetUserIdResponse(USER_ID);
			}
		});
	}

	public static void initiateItemDataRequest(Set<String> skus) {
		handler.post(new Answer() {
			void to(PurchasingObserver o) {
				o.onItemDataResponse(new HashMap<String, String>());
			}
		});
	}

	public static void initiatePurchaseRequest(final String sku) {
		final boolean purchased = entitledSkus.contains(sku);
		handler.post(new Answer() {
			void to(PurchasingObserver o) {
				o.onPurchaseResponse(sku, purchased);
			}
		});
	}

	public static void initiatePurchaseUpdatesRequest() {
		final Set<String> entitled = new HashSet<String>(entitledSkus);
		handler.post(new Answer() {
			void to(PurchasingObserver o) {
				o.onPurchaseUpdatesResponse(entitled);
			}
		});
	}

	private abstract static class Answer implements Runnable {
		abstract void to(PurchasingObserver o);

		public void run() {
			// A request made while no observer is registered is answered to nobody.
			if (observer != null) {
				to(observer);
			}
		}
	}
}
