/*
 * Carries one offer's data as strings: header, offer, campaign and bundle ids, title, cost and
 * description. It can also hold subscription-fee, amount, currency and package-limit details and a
 * list of Field entries. Three argument constructors fill different subsets, and any field a
 * constructor skips stays null until its setter runs. Cost and amount are kept as text, so any
 * arithmetic needs the caller to parse them first.
 */
package com.velrano.smartlab.ucellb2c.model;

import java.util.ArrayList;

public class Packet {

    String limit;
    String bundleId;
    String offerId;
    String compaignId;
    String title;
    String cost;
    String header;
    String decription;

    String subscriptionFeeDesc;
    String subscriptionFeeValue;


    String unit;
    String amount;
    String amountTitle;
    String currency;

    /**
     * Both limit strings are free text, set only by the fifteen-argument constructor or their
     * setters.
     */
    String packageLimit;
    String packageLimitTime;


    ArrayList<Field> fields;

    /**
     * Leaves every field null; callers fill the instance through setters.
     */
    public Packet() {
    }

    /**
     * Arguments start with header, unlike the field order. Fee, amount, currency, limit and fields
     * stay null.
     */
    public Packet(String header, String offerId, String compaignId, String bundleId, String title, String cost, String decription) {
        this.bundleId = bundleId;
        this.offerId = offerId;
        this.compaignId = compaignId;
        this.title = title;
        this.cost = cost;
        this.decription = decription;
        this.header = header;
    }

    /**
     * Fills everything except fields. The fee pair sits between cost and decription in the
     * argument list, and since all fifteen arguments are Strings, the compiler cannot catch a
     * swapped position.
     */
    public Packet(String header, String offerId, String compaignId, String bundleId,
                  String title, String cost, String subscriptionFeeDesc, String subscriptionFeeValue,
                  String decription, String unit, String amount, String amountTitle, String currency
            , String packageLimit, String packageLimitTime) {
        this.bundleId = bundleId;
        this.offerId = offerId;
        this.compaignId = compaignId;
        this.title = title;
        this.cost = cost;
        this.subscriptionFeeDesc = subscriptionFeeDesc;
        this.subscriptionFeeValue = subscriptionFeeValue;
        this.decription = decription;
        this.header = header;
        this.unit = unit;
        this.amount = amount;
        this.amountTitle = amountTitle;
        this.currency = currency;
        this.packageLimit = packageLimit;
        this.packageLimitTime = packageLimitTime;

    }

    /**
     * Stores the list reference without copying, so later changes to the caller's list show
     * through getFields. Fee, amount, currency and limit strings stay null.
     */
    public Packet(String header, String offerId, String compaignId, String bundleId, String title,
                  String cost, String decription, ArrayList<Field> fields) {
        this.bundleId = bundleId;
        this.offerId = offerId;
        this.compaignId = compaignId;
        this.title = title;
        this.cost = cost;
        this.decription = decription;
        this.header = header;
        this.fields = fields;
    }

    public String getAmountTitle() {
        return amountTitle;
    }

    public void setAmountTitle(String amountTitle) {
        this.amountTitle = amountTitle;
    }

    public String getSubscriptionFeeValue() {
        return subscriptionFeeValue;
    }

    public void setSubscriptionFeeValue(String subscriptionFeeValue) {
        this.subscriptionFeeValue = subscriptionFeeValue;
    }

    public String getSubscriptionFeeDesc() {
        return subscriptionFeeDesc;
    }

    public void setSubscriptionFeeDesc(String subscriptionFeeDesc) {
        this.subscriptionFeeDesc = subscriptionFeeDesc;
    }

    public String getPackageLimit() {
        return packageLimit;
    }

    public void setPackageLimit(String packageLimit) {
        this.packageLimit = packageLimit;
    }

    public String getPackageLimitTime() {
        return packageLimitTime;
    }

    public void setPackageLimitTime(String packageLimitTime) {
        this.packageLimitTime = packageLimitTime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Returns the stored list itself, which is null for objects built without it.
     */
    public ArrayList<Field> getFields() {
        return fields;
    }

    public void setFields(ArrayList<Field> fields) {
        this.fields = fields;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getCompaignId() {
        return compaignId;
    }

    public void setCompaignId(String compaignId) {
        this.compaignId = compaignId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

}
