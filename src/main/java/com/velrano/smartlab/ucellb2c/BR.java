/*
 * Holds a single integer constant, _all, fixed at zero.
 */
package com.velrano.smartlab.ucellb2c;

public class BR {
  public static final int _all = 0;
}
