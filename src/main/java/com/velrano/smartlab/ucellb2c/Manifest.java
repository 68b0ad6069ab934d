/*
 * Exposes one permission name string as a constant in a nested class.
 */
package com.velrano.smartlab.ucellb2c;

public final class Manifest {
  
  public static final class permission {
    public static final String C2D_MESSAGE = "uz.smartlab.velrano.ucellb2c.permission.C2D_MESSAGE";
  }
}
