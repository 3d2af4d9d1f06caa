/*
 * Stand-in for Samsung's in-app purchase SDK (Plasma), which is not served: see Plasma.
 */
package com.samsungapps.plasma;

/**
 * An item the user has paid for, or tried to.
 */
public class PurchasedItemInformation extends ItemInformation {
	private final String paymentId;

	public PurchasedItemInformation(ItemInformation item, String paymentId) {
		super(item.getItemId(), item.getItemName(), item.getItemDescription(), item.getItemPrice(), item.getCurrencyUnit());
		this.paymentId = paymentId;
	}

	public String getPaymentId() {
		return paymentId;
	}
}
