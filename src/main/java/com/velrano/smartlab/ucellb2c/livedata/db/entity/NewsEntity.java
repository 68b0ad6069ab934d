/*
 * Holds one news entry: a title, a short description, a full body and an img string, keyed by an
 * id that the caller supplies.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One news item (row of the "news" table), keyed by the server's id.
 */
@Entity(tableName = "news")
public class NewsEntity {
    @PrimaryKey
    private int id;
    private String title;
    private String desc;
    private String body;
    private String img;

    /**
     * Every field is set here, and the class has no setters, so an entry cannot change after it is
     * built.
     */
    public NewsEntity(int id, String title, String desc, String body, String img) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.body = body;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getBody() {
        return body;
    }

    public String getImg() {
        return img;
    }
}
