package com.velrano.smartlab.ucellb2c.model;

import java.util.Calendar;

/**
 * A call-history order: the chosen period, the order's status ("NEW", "PENDING", "DONE" or
 * "EMPTY") with its text, and the download link once the file is ready.
 */
public class Detalization {

    private Calendar startDate;
    private Calendar finishDate;
    private String link;
    private String status;
    private String text;

    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public Calendar getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Calendar finishDate) {
        this.finishDate = finishDate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
