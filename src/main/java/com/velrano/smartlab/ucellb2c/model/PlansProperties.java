package com.velrano.smartlab.ucellb2c.model;

/**
 * One property of a plan as shown in a list: its title, an optional definition, and its price
 * (value) with unit.
 */
public class PlansProperties {

    private String title;
    private String definition;
    private String price;
    private String unit;

    public PlansProperties(String title) {
        this.title = title;
    }

    public PlansProperties(String title, String definition, String price, String unit) {
        this.title = title;
        this.definition = definition;
        this.price = price;
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public String getDefinition() {
        return definition;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
