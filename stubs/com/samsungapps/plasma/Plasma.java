/*
 * Stand-in for Samsung's in-app purchase SDK (Plasma), which is not served. It reaches no store:
 * the item list holds what a test gives it, and it answers unpaid: the purchased list is empty
 * and a purchase finishes with a failure status, unless a test's own call marks the item paid.
 * A purchase ticket's verification address is the system property plasma.verify.url, which
 * points at this machine. Answers come through the PlasmaListener on the main thread.
 */
package com.samsungapps.plasma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Plasma {
	public static final int STATUS_SUCCEEDED = 0;
	public static final int STATUS_FAILED = 1;
	public static final String VERIFY_URL_PROPERTY = "plasma.verify.url";

	/** The store's item list: only a test fills it. */
	public static final ArrayList<ItemInformation> items = new ArrayList<ItemInformation>();
	/** Items the user has paid for: only a test's own call adds one. */
	public static final Set<String> paidItemIds = new HashSet<String>();

	private final String itemGroupId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlasmaListener listener;

	public Plasma(String itemGroupId, Activity activity) {
		this.itemGroupId = itemGroupId;
	}

	public void setPlasmaListener(PlasmaListener listener) {
		this.listener = listener;
	}

	public void setDeveloperFlag(int flag) {
	}

	public void setShowProgressDialog(boolean show) {
	}

	/** startNum and endNum count items from 1, both included. */
	public void requestItemInformationList(final int transactionId, int startNum, int endNum) {
		final ArrayList<ItemInformation> list = new ArrayList<ItemInformation>();
		for (int i = startNum - 1; i < Math.min(endNum, items.size()); i++) {
			list.add(items.get(i));
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onItemInformationListReceived(transactionId, STATUS_SUCCEEDED, list);
			}
		});
	}

	public void requestPurchasedItemInformationList(final int transactionId, int startNum, int endNum) {
		final ArrayList<PurchasedItemInformation> list = new ArrayList<PurchasedItemInformation>();
		for (String itemId : paidItemIds) {
			list.add(new PurchasedItemInformation(find(itemId), null));
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onPurchasedItemInformationListReceived(transactionId, STATUS_SUCCEEDED, list);
			}
		});
	}

	public void requestPurchaseItem(final int transactionId, String itemId) {
		final String purchaseId = UUID.randomUUID().toString();
		final PurchaseTicket ticket = new PurchaseTicket(itemId, purchaseId,
				System.getProperty(VERIFY_URL_PROPERTY, "http://localhost:8080/verify"),
				itemGroupId, itemId, String.valueOf(transactionId));
		final boolean paid = paidItemIds.contains(itemId);
		final PurchasedItemInformation info = new PurchasedItemInformation(find(itemId), paid ? purchaseId : null);
		handler.post(new Runnable() {
			public void run() {
				listener.onPurchaseItemInitialized(transactionId, STATUS_SUCCEEDED, ticket);
				listener.onPurchaseItemFinished(transactionId, paid ? STATUS_SUCCEEDED : STATUS_FAILED, info);
			}
		});
	}

	private static ItemInformation find(String itemId) {
		for (ItemInformation item : items) {
			if (item.getItemId().equals(itemId)) {
				return item;
			}
		}
		return new ItemInformation(itemId, null, null, 0, null);
	}
}
