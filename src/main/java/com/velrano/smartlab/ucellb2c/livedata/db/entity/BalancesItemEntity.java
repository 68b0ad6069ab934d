/*
 * Holds one line of a balance group: a title, a value, expiry text and a unit, all kept as
 * strings, plus an auto-assigned id.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * One item of a balance group (row of the "balances_item" table), tied to its group by name.
 */
@Entity(tableName = "balances_item",
        foreignKeys = @ForeignKey(entity = BalanceEntity.class, parentColumns = "name", childColumns = "name", onDelete = ForeignKey.CASCADE),
        indices = @Index("name"))
public class BalancesItemEntity {
    /**
     * Stays 0 after construction, so inserting it lets SQLite assign a new id; Room sets the
     * stored id back through setId when it reads a row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Must match the name of a stored balance row when foreign keys are enforced; deleting that
     * balance row deletes this item as well.
     */
    private String name;
    private String title;
    private String value;
    private String expiresIn;
    private String unit;

    /**
     * The constructor does not take id, so each new item gets a fresh key on insert.
     */
    public BalancesItemEntity(String name, String title, String value, String expiresIn, String unit) {
        this.name = name;
        this.title = title;
        this.value = value;
        this.expiresIn = expiresIn;
        this.unit = unit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getUnit() {
        return unit;
    }
}
