package com.velrano.smartlab.ucellb2c.controller;

/**
 * One ticket field value that puts a ticket in a list: name is the field ("tstate" or "tgroup"),
 * value the number it must have.
 */
public class RequestState {
    private final String name;
    private final int value;

    public RequestState(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
