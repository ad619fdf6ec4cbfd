/*
 * Holds the app's custom permission name as a constant for use in code.
 */
package com.meldeza;

public final class Manifest {
  public static final class permission {
    public static final String
        MIPUSH_RECEIVE = "com.garvimex.business.permission.MIPUSH_RECEIVE";
  }
}
