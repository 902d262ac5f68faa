/*
 * Holds one invoice detail line read from a JSON object: description, unit price kept as text,
 * quantity and a subcategory number.
 */
package com.tw.drarolio.sugi.model;

import org.json.JSONObject;

public class InvoiceItemDetail {
	private String mDescription;
	private String mAmount;
	private double mCount;
    private int mSubCategory;

	/**
	 * Missing keys fall back to defaults: price "0", quantity 0 and subcategory -1. The unit price
	 * is stored as a string and never parsed here.
	 */
	public static InvoiceItemDetail newInstance(JSONObject object) {
		String description = object.optString("description", "");
		String amount = object.optString("unitPrice", "0");
		double count = object.optDouble("quantity", 0);
        int subCategory = object.optInt("subcategory", -1);
		return new InvoiceItemDetail(description, amount, count, subCategory);
	}

	public InvoiceItemDetail(String description, String amount, double count, int subCategory) {
		this.mDescription = description;
		this.mAmount = amount;
		this.mCount = count;
        this.mSubCategory = subCategory;
	}

    public int getSubCategory() {
        return this.mSubCategory;
    }

	public String getDescription() {
		return mDescription;
	}

	public String getAmount() {
		return mAmount;
	}

	public double getCount() {
		return mCount;
	}

}
