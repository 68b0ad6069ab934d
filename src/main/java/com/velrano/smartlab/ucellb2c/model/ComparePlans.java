/*
 * Collects integer offer ids in insertion order and renders them as a dash-joined string.
 */
package com.velrano.smartlab.ucellb2c.model;

import java.util.ArrayList;

public class ComparePlans {

    ArrayList<Integer> compareEntities = new ArrayList<>();

    public ArrayList<Integer> getCompareEntities() {
        return compareEntities;
    }

    /**
     * Replaces the list reference, so later addCompareEntities calls change the caller's list too.
     */
    public void setCompareEntities(ArrayList<Integer> compareEntities) {
        this.compareEntities = compareEntities;
    }

    public void addCompareEntities(Integer offerId){
        compareEntities.add(offerId);
    }

    @Override
    public String toString() {
        // Each id is followed by a dash, so [5, 12] gives "5-12-" and an empty list gives "".
        String temp = "";
        for (int i = 0; i < compareEntities.size(); i++) {
            temp = temp + String.valueOf(compareEntities.get(i)) + "-";
        }
        return temp;
    }
}
