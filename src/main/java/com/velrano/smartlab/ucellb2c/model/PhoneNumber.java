/*
 * Wraps a phone string with an optional Integer visibility value; the one-argument constructor
 * leaves visibility null.
 */
package com.velrano.smartlab.ucellb2c.model;

public class PhoneNumber {

    private String phone;
    private Integer phoneVisibility;

    public PhoneNumber(String phone) {
        this.phone = phone;
    }

    public PhoneNumber(String phone, Integer phoneVisibility) {
        this.phone = phone;
        this.phoneVisibility = phoneVisibility;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Package-private, like the visibility accessors, so only code in this package can change the
     * number or read the visibility.
     */
    void setPhone(String phone) {
        this.phone = phone;
    }

    void setPhoneVisibility(Integer phoneVisibility) {
        this.phoneVisibility = phoneVisibility;
    }

    Integer getPhoneVisibility() {
        return phoneVisibility;
    }

}
