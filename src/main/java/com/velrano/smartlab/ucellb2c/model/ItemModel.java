/*
 * Holds one item's data: a title, either a description or the res and resActiv integers, and the
 * TimeInterpolator to use with it. Each constructor leaves the other group null, and the public
 * fields can be changed directly.
 */
package com.velrano.smartlab.ucellb2c.model;

import android.animation.TimeInterpolator;

public class ItemModel {

    public Integer res;
    public Integer resActiv;
    public TimeInterpolator interpolator;
    public String title;
    public String description;

    public ItemModel(String title, String description, TimeInterpolator interpolator) {
        this.title = title;
        this.description = description;
        this.interpolator = interpolator;
    }

    public ItemModel(Integer res, Integer resActiv, String title, TimeInterpolator interpolator) {
        this.res = res;
        this.resActiv = resActiv;
        this.interpolator = interpolator;
        this.title = title;
    }

}
