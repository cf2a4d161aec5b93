/*
 * Stand-in for the Huawei Mobile Services base SDK: the error a service call fails with. Own
 * code, written from the app's calls.
 */
package com.huawei.hms.common;

/**
 * A failed call to a Huawei service.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
