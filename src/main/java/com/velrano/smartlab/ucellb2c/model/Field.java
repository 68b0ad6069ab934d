package com.velrano.smartlab.ucellb2c.model;

/**
 * A property line of a service or packet. Only used as the element type of their field lists.
 */
public class Field {
}
