/*
 * Delivers a token string on success or an error string on failure.
 */
package com.elvario.taoanservice.interfaces;

public interface GetPushTokenCallback {
    public void onSuccess(String token);
    public void onError(String error);
}
