package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A named value (row of the "data" table), such as "rate" or a background picture's address.
 */
@Entity(tableName = "data")
public class DataEntity {
    @PrimaryKey
    @NonNull
    private String name;
    private String value;

    public DataEntity(@NonNull String name, String value) {
        this.name = name;
        this.value = value;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
