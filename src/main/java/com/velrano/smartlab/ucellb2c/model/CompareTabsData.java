package com.velrano.smartlab.ucellb2c.model;

import java.util.List;

/**
 * One property compared across plans: its title and one value per compared plan.
 */
public class CompareTabsData {

    private String title;
    private List<PlansProperties> value;

    public CompareTabsData(String title, List<PlansProperties> value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public List<PlansProperties> getValue() {
        return value;
    }
}
