/*
 * Holds the subscriber's profile as strings plus an int status, one row per phone. Room reads rows
 * through the empty constructor and then sets each column through its setter. The seven-argument
 * constructor fills every field at once for code that builds a row itself.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * One row of the "subscriber_info" table, keyed by the subscriber's phone number.
 */
@Entity(tableName = "subscriber_info")
public class SubscriberInfoEntity {
    /**
     * The phone number is the key, so a second row with the same phone cannot sit beside the
     * first.
     */
    @PrimaryKey
    @NonNull
    private String phone;
    /**
     * A primitive int, so an unset status is 0.
     */
    private int status;
    private String name;
    private String passport;
    private String statusMessage;
    private String saleDate;
    private String agreementNumber;

    /**
     * Room uses this constructor because the other one is ignored, then fills every column through
     * the setters.
     */
    public SubscriberInfoEntity() {
    }

    /**
     * agreementNumber comes before saleDate here, which is the order DataTransfer passes them in,
     * not the column order.
     */
    @Ignore
    public SubscriberInfoEntity(@NonNull String phone, int status, String name, String passport, String statusMessage, String agreementNumber, String saleDate) {
        this.phone = phone;
        this.status = status;
        this.name = name;
        this.passport = passport;
        this.statusMessage = statusMessage;
        // Each argument is stored by name, so the order of the parameters does not change which
        // field gets which value.
        this.agreementNumber = agreementNumber;
        this.saleDate = saleDate;
    }

    @NonNull
    public String getPhone() {
        return phone;
    }

    /**
     * phone is the key, so changing it makes a later insert target a different row.
     */
    public void setPhone(@NonNull String phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public String getAgreementNumber() {
        return agreementNumber;
    }

    public void setAgreementNumber(String agreementNumber) {
        this.agreementNumber = agreementNumber;
    }
}
