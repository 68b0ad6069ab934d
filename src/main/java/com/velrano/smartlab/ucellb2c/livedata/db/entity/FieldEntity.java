/*
 * Holds one title, value and type line of a service, linked to that service through offerId, with
 * an auto-assigned id of its own.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * One property line of a service (row of the "field" table). Rows go when their service row is
 * deleted or replaced.
 */
@Entity(tableName = "field",
        foreignKeys = @ForeignKey(entity = ServiceEntity.class, parentColumns = "offerId", childColumns = "offerId", onDelete = ForeignKey.CASCADE),
        indices = @Index("offerId"))
public class FieldEntity {
    /**
     * 0 after construction; SQLite assigns the real id on insert, and Room restores it through
     * setId when it reads the row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String value;
    private String type;
    /**
     * Must match the offerId of a stored service row when foreign keys are enforced; the index on
     * it keeps lookups by service and cascading deletes from scanning the whole table.
     */
    private String offerId;

    public FieldEntity(String title, String value, String type, String offerId) {
        this.title = title;
        this.value = value;
        this.type = type;
        this.offerId = offerId;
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

    public String getType() {
        return type;
    }

    public String getOfferId() {
        return offerId;
    }

    /**
     * Leaves out id.
     */
    @Override
    public String toString() {
        return "FieldEntity{title=" + title + ", value=" + value + ", type=" + type + ", offerId=" + offerId + "}";
    }
}
