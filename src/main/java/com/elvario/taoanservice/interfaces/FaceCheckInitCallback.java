/*
 * Reports either success with no data or failure with an error message.
 */
package com.elvario.taoanservice.interfaces;

public interface FaceCheckInitCallback {
    public void onSuccess();
    public void onError(String errorMsg);
}
