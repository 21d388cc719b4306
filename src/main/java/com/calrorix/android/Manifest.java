/*
 * Exposes the package's custom permission name as a nested constant.
 */
package com.calrorix.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.calrorix.android.permission.C2D_MESSAGE";
  }
}
