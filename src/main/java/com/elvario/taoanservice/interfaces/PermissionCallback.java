/*
 * Delivers a single boolean result saying whether permission is held.
 */
package com.elvario.taoanservice.interfaces;

public interface PermissionCallback {
    public void callback(boolean havePermission);
}
