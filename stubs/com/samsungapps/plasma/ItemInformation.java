/*
 * Stand-in for Samsung's in-app purchase SDK (Plasma), which is not served: see Plasma.
 */
package com.samsungapps.plasma;

/**
 * One item of the store's item list.
 */
public class ItemInformation {
	private final String itemId;
	private final String itemName;
	private final String itemDescription;
	private final double itemPrice;
	private final String currencyUnit;

	public ItemInformation(String itemId, String itemName, String itemDescription, double itemPrice, String currencyUnit) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemDescription = itemDescription;
		this.itemPrice = itemPrice;
		this.currencyUnit = currencyUnit;
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemDescription() {
		return itemDescription;
	}

	public double getItemPrice() {
		return itemPrice;
	}

	public String getCurrencyUnit() {
		return currencyUnit;
	}

	/**
	 * Worked out from the price here, not given by the store: 2.5 gives true, 3.0 false.
	 */
	public boolean getCurrencyUnitHasPenny() {
		return itemPrice != Math.floor(itemPrice);
	}

	/**
	 * Always true here.
	 */
	public boolean getCurrencyUnitPrecedes() {
		return true;
	}

	public String getReserved1() {
		return null;
	}

	public String getReserved2() {
		return null;
	}
}
