/*
 * Holds one plan with its title, description, payment and change-plan texts, image, category,
 * currency and int flags. Room builds rows through the five-argument constructor and fills every
 * other column through setters. Screens can instead start from the empty constructor and set each
 * field themselves.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * One plan (row of the "offer" table). isActive is 1 for the subscriber's current plan; type is 1
 * for a plan still offered and 0 for an archived one.
 */
@Entity(tableName = "offer")
public class OfferEntity {
    /**
     * offerId is the key, so there is one row per plan.
     */
    @PrimaryKey
    @NonNull
    private String offerId;
    private String title;
    private String desc;
    /**
     * itemType, paymentOfferType, state, isActive and type are plain int columns; nothing here
     * checks their ranges.
     */
    private int itemType;
    private String paymentOfferValue;
    private String paymentOfferTitle;
    private int paymentOfferType;
    private String changeOfferValue;
    private String changeOfferTitle;
    private String img;
    private String categoryName;
    private String currency;
    /**
     * Stored as an int column, not a boolean, so 0 and 1 are only the conventions the callers
     * follow.
     */
    private int isActive;
    private int type;
    private int state;
    private String additionalInfo;

    /**
     * Used by the screens that fill an offer through its setters.
     */
    @Ignore
    public OfferEntity() {
    }

    /**
     * Room's constructor, because the empty one is ignored; columns not named here stay null or 0
     * until their setters run.
     */
    public OfferEntity(int type, int isActive, @NonNull String offerId, String title, String desc) {
        this.type = type;
        this.isActive = isActive;
        this.offerId = offerId;
        this.title = title;
        this.desc = desc;
    }

    @NonNull
    public String getOfferId() {
        return offerId;
    }

    /**
     * offerId is the key, so changing it makes a later insert write or replace a different row.
     */
    public void setOfferId(@NonNull String offerId) {
        this.offerId = offerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getPaymentOfferValue() {
        return paymentOfferValue;
    }

    public void setPaymentOfferValue(String paymentOfferValue) {
        this.paymentOfferValue = paymentOfferValue;
    }

    public String getPaymentOfferTitle() {
        return paymentOfferTitle;
    }

    public void setPaymentOfferTitle(String paymentOfferTitle) {
        this.paymentOfferTitle = paymentOfferTitle;
    }

    public int getPaymentOfferType() {
        return paymentOfferType;
    }

    public void setPaymentOfferType(int paymentOfferType) {
        this.paymentOfferType = paymentOfferType;
    }

    public String getChangeOfferValue() {
        return changeOfferValue;
    }

    public void setChangeOfferValue(String changeOfferValue) {
        this.changeOfferValue = changeOfferValue;
    }

    public String getChangeOfferTitle() {
        return changeOfferTitle;
    }

    public void setChangeOfferTitle(String changeOfferTitle) {
        this.changeOfferTitle = changeOfferTitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
