package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * One property of a plan under one of its tabs (row of the "tab" table). tabsTitle names the tab,
 * title the property. Rows go when their offer row is deleted or replaced.
 */
@Entity(tableName = "tab",
        foreignKeys = @ForeignKey(entity = OfferEntity.class, parentColumns = "offerId", childColumns = "offerId", onDelete = ForeignKey.CASCADE),
        indices = @Index("offerId"))
public class TabsEntity {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String value;
    private String desc;
    private String unit;
    private String offerId;
    private String tabsTitle;

    public TabsEntity(String tabsTitle, String title, String value, String unit, String offerId, String desc) {
        this.tabsTitle = tabsTitle;
        this.title = title;
        this.value = value;
        this.unit = unit;
        this.offerId = offerId;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    public String getUnit() {
        return unit;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getTabsTitle() {
        return tabsTitle;
    }
}
