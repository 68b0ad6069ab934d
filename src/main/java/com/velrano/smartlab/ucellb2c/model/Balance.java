/*
 * Holds one balance entry: a title, a limit kept as text, a numeric count and an optional unit.
 * Both constructors take values in title, limit, count order, not in field order. The
 * four-argument one also sets the unit, and setters can replace any field afterwards.
 */
package com.velrano.smartlab.ucellb2c.model;

public class Balance {

    private Float balanceCount;
    private String balanceTitle;
    private String balanceLimit;
    private String balanceUnit;

    public String getBalanceUnit() {
        return balanceUnit;
    }

    public void setBalanceUnit(String balanceUnit) {
        this.balanceUnit = balanceUnit;
    }

    /**
     * Leaves balanceUnit null, so readers of getBalanceUnit must handle a missing unit.
     */
    public Balance(String balanceTitle, String balanceLimit, Float balanceCount) {
        this.balanceCount = balanceCount;
        this.balanceTitle = balanceTitle;
        this.balanceLimit = balanceLimit;
    }

    public Balance(String balanceTitle, String balanceLimit, Float balanceCount, String balanceUnit) {
        this.balanceCount = balanceCount;
        this.balanceTitle = balanceTitle;
        this.balanceLimit = balanceLimit;
        this.balanceUnit = balanceUnit;
    }

    public String getBalanceTitle() {
        return balanceTitle;
    }

    public void setBalanceTitle(String balanceTitle) {
        this.balanceTitle = balanceTitle;
    }

    public Float getBalanceCount() {
        return balanceCount;
    }

    public void setBalanceCount(Float balanceCount) {
        this.balanceCount = balanceCount;
    }

    public String getBalanceLimit() {
        return balanceLimit;
    }

    public void setBalanceLimit(String balanceLimit) {
        this.balanceLimit = balanceLimit;
    }

}
