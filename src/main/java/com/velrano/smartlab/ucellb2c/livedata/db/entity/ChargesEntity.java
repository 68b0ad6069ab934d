/*
 * Stores one kind of expense with its title, amount, count and unit, plus four more fields that
 * only setters fill. Room builds each row through the five-argument constructor and sets max,
 * currency, background and src through their setters.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * One kind of expense (row of the "charges" table), keyed by its type. max, currency, background
 * and src are filled in by the expenses screen, not by the server.
 */
@Entity(tableName = "charges")
public class ChargesEntity {
    /**
     * type is the key, so there is one row per expense kind.
     */
    @PrimaryKey
    @NonNull
    private String type;
    private String title;
    private String value;
    /**
     * A primitive int, so a missing count is 0, not null.
     */
    private int count;
    private String unit;
    /**
     * A boxed Float that stays null until setMax is called; callers must check for null before
     * unboxing.
     */
    private Float max;
    private String currency;
    /**
     * background and src are plain ints that stay 0 until set.
     */
    private int background;
    private int src;

    /**
     * Takes only the five columns named here; the other four keep their defaults of null or 0.
     */
    public ChargesEntity(@NonNull String type, String title, String value, int count, String unit) {
        this.type = type;
        this.title = title;
        this.value = value;
        this.count = count;
        this.unit = unit;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public String getUnit() {
        return unit;
    }

    public Float getMax() {
        return max;
    }

    public void setMax(Float max) {
        this.max = max;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    /**
     * Leaves out currency, background and src.
     */
    @Override
    public String toString() {
        return "ChargesEntity{type=" + type + ", title=" + title + ", value=" + value + ", count=" + count + ", unit=" + unit + ", max=" + max + "}";
    }
}
