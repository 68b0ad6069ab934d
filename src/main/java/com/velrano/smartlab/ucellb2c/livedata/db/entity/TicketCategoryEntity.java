package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One subject a support ticket can be filed under (row of the "ticket_category" table).
 */
@Entity(tableName = "ticket_category")
public class TicketCategoryEntity {
    @PrimaryKey
    private int id;
    private String title;

    public TicketCategoryEntity(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
