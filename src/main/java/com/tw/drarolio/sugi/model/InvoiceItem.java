/*
 * Plain holder for one invoice's data: identifiers, date, total, tax ids, raw text, JSON detail
 * arrays, flags and counters. The constructor fills the ten core values. The two JSON arrays, the
 * check flags and the times and exp counters are set later through setters. Each getter returns
 * the stored reference as is, with no copy or validation.
 */
package com.tw.drarolio.sugi.model;

import org.json.JSONArray;

public class InvoiceItem {
    String mInvoiceNumber;
    long mDate;
    String mRandNumber;
    String mSalesNumber;
    int mSum;
    String mCustomerTaxId;
    String mSellerId;
    String mEncrypt;
    String mInvoiceRawString;
    String mDetailRawString;
    /**
     * Not set by the constructor, so it stays null until setGovDetailArray is called.
     */
    JSONArray mGovDetailArray;
    /**
     * Boxed Boolean that starts false; the setters accept null, so a caller unboxing a getter's
     * result can get a NullPointerException.
     */
    Boolean mIsNetworkCheck = false;
    Boolean mIsExpCheck = false;
    /**
     * Starts at 1, not 0, for a fresh item; only setTimes changes it.
     */
    int mTimes = 1;
    int mAddExp = 0;
    /**
     * Like the gov detail array, this is left null by the constructor until its setter runs.
     */
    JSONArray mAlreadyCategoryDetailArray;

    /**
     * Parameters arrive in the reverse order of the field declarations, detail raw string first
     * and invoice number last, so positional calls must keep this order. No value is checked or
     * parsed.
     */
    public InvoiceItem(String detailRawString, String invoiceRawString, String encrypt,
                       String sellerId, String customerTaxId, int sum, String salesNumber, String randNumber, long date, String invoiceNumber) {
        this.mDetailRawString = detailRawString;
        this.mInvoiceRawString = invoiceRawString;
        this.mEncrypt = encrypt;
        this.mSellerId = sellerId;
        this.mCustomerTaxId = customerTaxId;
        this.mSum = sum;
        this.mSalesNumber = salesNumber;
        this.mRandNumber = randNumber;
        this.mDate = date;
        this.mInvoiceNumber = invoiceNumber;
    }

    public JSONArray getAlreadyCategoryDetailArray() {
        return mAlreadyCategoryDetailArray;
    }

    public void setAlreadyCategoryDetailArray(JSONArray alreadyCategoryDetailArray) {
        mAlreadyCategoryDetailArray = alreadyCategoryDetailArray;
    }

    public Boolean getExpCheck() {
        return mIsExpCheck;
    }

    public void setExpCheck(Boolean mIsExpCheck) {
        this.mIsExpCheck = mIsExpCheck;
    }

    public int getTimes() {
        return mTimes;
    }

    public void setTimes(int times) {
        this.mTimes = times;
    }

    public Boolean getNetworkCheck() {
        return mIsNetworkCheck;
    }

    public void setNetworkCheck(Boolean mIsNetworkCheck) {
        this.mIsNetworkCheck = mIsNetworkCheck;
    }

    public String getInvoiceNumber() {
        return mInvoiceNumber;
    }

    public void setInvoiceNumber(String mInvoiceNumber) {
        this.mInvoiceNumber = mInvoiceNumber;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long mDate) {
        this.mDate = mDate;
    }

    public String getRandNumber() {
        return mRandNumber;
    }

    public void setRandNumber(String mRandNumber) {
        this.mRandNumber = mRandNumber;
    }

    public String getSalesNumber() {
        return mSalesNumber;
    }

    public void setSalesNumber(String mSalesNumber) {
        this.mSalesNumber = mSalesNumber;
    }

    public int getSum() {
        return mSum;
    }

    public void setSum(int mSum) {
        this.mSum = mSum;
    }

    public String getCustomerTaxId() {
        return mCustomerTaxId;
    }

    public void setCustomerTaxId(String mCustomerTaxId) {
        this.mCustomerTaxId = mCustomerTaxId;
    }

    public String getSellerId() {
        return mSellerId;
    }

    public void setSellerId(String mSellerId) {
        this.mSellerId = mSellerId;
    }

    public String getEncrypt() {
        return mEncrypt;
    }

    public void setEncrypt(String mEncrypt) {
        this.mEncrypt = mEncrypt;
    }

    public String getInvoiceRawString() {
        return mInvoiceRawString;
    }

    public void setInvoiceRawString(String mInvoiceRawString) {
        this.mInvoiceRawString = mInvoiceRawString;
    }

    public String getDetailRawString() {
        return mDetailRawString;
    }

    public void setDetailRawString(String mDetailRawString) {
        this.mDetailRawString = mDetailRawString;
    }

    public JSONArray getGovDetailArray() {
        return mGovDetailArray;
    }

    public void setGovDetailArray(JSONArray mGovDetailArray) {
        this.mGovDetailArray = mGovDetailArray;
    }

    public int getAddExp() {
        return mAddExp;
    }

    public void setAddExp(int addExp) {
        this.mAddExp = addExp;
    }
}
