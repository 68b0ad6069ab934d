package com.velrano.smartlab.ucellb2c.model;

/**
 * One signed-in session of the subscriber: the server's id, the device and the sign-in date.
 * active marks the row whose end button is shown.
 */
public class Session {

    private int id;
    private String device;
    private String date;
    private String location;
    private boolean active;

    public Session(int id, String device, String date) {
        this.id = id;
        this.device = device;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getDevice() {
        return device;
    }

    public String getDate() {
        return date;
    }

    /**
     * Stays null: nothing sets a location.
     */
    public String getLocation() {
        return location;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
