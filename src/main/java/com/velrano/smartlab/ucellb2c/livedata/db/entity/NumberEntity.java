package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * One of the subscriber's numbers (row of the "number" table). active marks the number in use.
 */
@Entity(tableName = "number")
public class NumberEntity {
    @PrimaryKey
    @NonNull
    private String number;
    private Boolean active;

    public NumberEntity(@NonNull String number, Boolean active) {
        this.number = number;
        this.active = active;
    }

    @NonNull
    public String getNumber() {
        return number;
    }

    public Boolean getActive() {
        return active;
    }
}
