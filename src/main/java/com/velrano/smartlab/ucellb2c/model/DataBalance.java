/*
 * Groups an id, name, total, unit and a map of named integer items, set only by the constructor.
 * The fields are package-private and have no accessors.
 */
package com.velrano.smartlab.ucellb2c.model;

import java.util.HashMap;

public class DataBalance {

    Integer id;
    String BalanceName;
    Float total;
    String unit;
    HashMap<String, Integer> items;

    public DataBalance(Integer id, String balanceName, Float total, String unit, HashMap<String, Integer> items) {
        this.id = id;
        BalanceName = balanceName;
        this.total = total;
        this.unit = unit;
        this.items = items;
    }


}
