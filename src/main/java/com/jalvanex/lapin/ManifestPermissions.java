/*
 * Holds the permission name required to receive push messages.
 */
package com.jalvanex.lapin;

public final class ManifestPermissions {
  public static final class PushPermissions {
    public static final String RECEIVE_PERMISSION = "com.jalvanex.lapin.permission.MIPUSH_RECEIVE";
  }
}
