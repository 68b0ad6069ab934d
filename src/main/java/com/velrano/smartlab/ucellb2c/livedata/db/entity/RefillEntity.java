package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One top-up of the balance (row of the "refill" table): amount and date as the server gives them.
 */
@Entity(tableName = "refill")
public class RefillEntity {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String value;
    private String date;

    public RefillEntity(String value, String date) {
        this.value = value;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public String getDate() {
        return date;
    }
}
