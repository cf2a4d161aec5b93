/*
 * Reports either a double score on success or an error message on failure.
 */
package com.elvario.taoanservice.interfaces;

public interface FaceCompareCallback {
    public void onSuccess(double score);
    public void onError(String errorMsg);
}
