package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One greeting picture or introduction slide in one language (row of the "hello" table). The main
 * picture has an empty lang; each slide has one row per language at its position.
 */
@Entity(tableName = "hello")
public class HelloEntity {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int position;
    private String title;
    private String body;
    private String type;
    private String img;
    private String lang;

    public HelloEntity(int position, String title, String type, String body, String img, String lang) {
        this.position = position;
        this.title = title;
        this.type = type;
        this.body = body;
        this.img = img;
        this.lang = lang;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getLang() {
        return lang;
    }
}
