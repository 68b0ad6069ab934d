/*
 * Room entity mapping one row of the phrases table to a plain Java object, with a getter and
 * setter per column. Room builds rows through the ten-argument constructor, because the
 * no-argument one is marked @Ignore, and it reads values back through the getters.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "phrases")
public class PhraseEntity {
    @PrimaryKey
    private int id;

    private int ticketId;

    private int actId;
    private String text;
    private String dateStr;
    private String authorStr;
    private int author;
    /**
     * This column and isDraft are Boolean wrappers, so either can be null. Unboxing a null getter
     * result into boolean throws NullPointerException.
     */
    private Boolean sbsReady;
    private String timeAgo;
    private Boolean isDraft;

    @Ignore
    public PhraseEntity() {
    }

    /**
     * Positional callers must note that authorStr comes before text here, unlike the field order.
     * Room matches parameters to fields by name, so the order does not affect Room.
     */
    public PhraseEntity(int id, int ticketId, int actId, String authorStr,String text, String dateStr, int author, Boolean sbsReady, String timeAgo, Boolean isDraft) {
        this.id = id;
        this.ticketId = ticketId;
        this.actId = actId;
        this.text = text;
        this.dateStr = dateStr;
        this.authorStr = authorStr;
        this.author = author;
        this.sbsReady = sbsReady;
        this.timeAgo = timeAgo;
        this.isDraft = isDraft;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getAuthorStr() {
        return authorStr;
    }

    public void setAuthorStr(String authorStr) {
        this.authorStr = authorStr;
    }

    public int getAuthor() {
        return author;
    }

    public void setAuthor(int author) {
        this.author = author;
    }

    public Boolean getSbsReady() {
        return sbsReady;
    }

    public void setSbsReady(Boolean sbsReady) {
        this.sbsReady = sbsReady;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public Boolean getDraft() {
        return isDraft;
    }

    public void setDraft(Boolean draft) {
        isDraft = draft;
    }
}
