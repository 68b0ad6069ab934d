package com.velrano.smartlab.ucellb2c.model;

/**
 * One row of a titled list: a plan, a news item, a promotion or a plain menu entry. Rows with the
 * same header are grouped under it. id is text and must parse as an integer where a row is tapped.
 */
public class Plans {

    private String id;
    private String name;
    private String title;
    private String header;
    private String font;
    private Integer color;
    private Boolean currentPlan;
    private Boolean isPlan;

    /**
     * isPlan is true for a plan, false for a news item.
     */
    public Plans(Boolean isPlan, String id, String name, String title, String header) {
        this.isPlan = isPlan;
        this.id = id;
        this.name = name;
        this.title = title;
        this.header = header;
    }

    /**
     * A row without an id. Any non-null colour shows the name in black.
     */
    public Plans(String name, String title, String header, Integer color) {
        this.name = name;
        this.title = title;
        this.header = header;
        this.color = color;
    }

    public Plans(int id, String name, String title) {
        this.id = String.valueOf(id);
        this.name = name;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getHeader() {
        return header;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public Integer getColor() {
        return color;
    }

    public Boolean getCurrentPlan() {
        return currentPlan;
    }

    public void setCurrentPlan(Boolean currentPlan) {
        this.currentPlan = currentPlan;
    }
}
