/*
 * Room entity for the service table, holding one row per offerId string. It declares no
 * constructor, so Room creates rows through the implicit no-argument constructor, fills each
 * column through its setter and reads it back through the getter. Fields declared between methods,
 * such as the subscription fee trio, amountTitle and state, are columns too, because Room maps
 * every non-ignored field wherever it sits. The view models in this document ask the repository
 * for lists of these rows by systemName, and by categoryName together with subCategoryName.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "service")
public class ServiceEntity {
    private String title;
    /**
     * Numeric columns such as campaignId, act, deact and isActivated are primitive int. They can
     * never be null and hold 0 until set.
     */
    private int campaignId;
    private int bundleId;
    private int act;
    private int deact;
    private String categoryName;
    private String subCategoryName;
    private String systemName;
    /**
     * Cost is kept as text rather than a number, so any arithmetic on it needs the caller to parse
     * it first.
     */
    private String cost;
    private String desc;
    private String currency;
    private String img;
    private String name;
    private int isActivated;
    @PrimaryKey
    @NonNull
    private String offerId;

    /**
     * amount is an int, while unit, packetLimit and packetLimitTime are text, so a quantity and
     * its unit live in separate columns.
     */
    private int amount;
    private String unit;
    private String packetLimit;
    private String packetLimitTime;

    public String getPacketLimit() {
        return packetLimit;
    }

    public void setPacketLimit(String packetLimit) {
        this.packetLimit = packetLimit;
    }

    public String getPacketLimitTime() {
        return packetLimitTime;
    }

    public void setPacketLimitTime(String packetLimitTime) {
        this.packetLimitTime = packetLimitTime;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * These three columns are declared mid-class but are mapped like the rest. A null value here
     * is stored as a null column.
     */
    private String subscriptionFeeValue;
    private String subscriptionFeeDesc;
    private String subscriptionFeeTitle;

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

    public String getSubscriptionFeeTitle() {
        return subscriptionFeeTitle;
    }

    public void setSubscriptionFeeTitle(String subscriptionFeeTitle) {
        this.subscriptionFeeTitle = subscriptionFeeTitle;
    }

    private String amountTitle;

    public String getAmountTitle() {
        return amountTitle;
    }

    public void setAmountTitle(String amountTitle) {
        this.amountTitle = amountTitle;
    }

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Accepts only non-null values per the annotation, matching the primary-key rule on offerId.
     */
    public void setOfferId(@NonNull String offerId) {
        this.offerId = offerId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public void setBundleId(int bundleId) {
        this.bundleId = bundleId;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public void setDeact(int deact) {
        this.deact = deact;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsActivated(int isActivated) {
        this.isActivated = isActivated;
    }

    /**
     * Non-null for any row Room has loaded, because the primary-key column cannot hold null.
     */
    @NonNull
    public String getOfferId() {
        return offerId;
    }

    public String getTitle() {
        return title;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public int getBundleId() {
        return bundleId;
    }

    public int getAct() {
        return act;
    }

    public int getDeact() {
        return deact;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getCost() {
        return cost;
    }

    public String getDesc() {
        return desc;
    }

    public String getCurrency() {
        return currency;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getIsActivated() {
        return isActivated;
    }
}
