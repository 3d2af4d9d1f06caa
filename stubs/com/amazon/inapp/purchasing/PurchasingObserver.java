/*
 * Stand-in for Amazon's in-app purchasing SDK, which is not served: see PurchasingManager.
 */
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public interface PurchasingObserver {
	void onGetUserIdResponse(String userId);

	/** prices: by sku, for the skus the store knows. */
	void onItemDataResponse(Map<String, String> prices);

	void onPurchaseResponse(String sku, boolean purchased);

	void onPurchaseUpdatesResponse(Set<String> entitledSkus);
}
