/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.dratelix.gscqsr.juhe;

public final class Manifest {
  public static final class permission {
    /**
     * Value is the package name followed by the permission suffix.
     */
    public static final String MIPUSH_RECEIVE="com.dratelix.gscqsr.juhe.permission.MIPUSH_RECEIVE";
  }
}
