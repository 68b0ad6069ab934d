package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * One balance group (row of the "balance" table): "core", "data", "voice" or "sms" with its total.
 */
@Entity(tableName = "balance")
public class BalanceEntity {
    @PrimaryKey
    @NonNull
    private String name;
    private String total;
    private String unit;

    public BalanceEntity(@NonNull String name, String total, String unit) {
        this.name = name;
        this.total = total;
        this.unit = unit;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public String getTotal() {
        return total;
    }

    public String getUnit() {
        return unit;
    }
}
