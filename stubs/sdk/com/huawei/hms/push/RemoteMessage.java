/*
 * Stand-in for the Huawei push SDK (HMS Push Kit): a pushed message. Own code, written from the
 * app's calls.
 */
package com.huawei.hms.push;

/**
 * A pushed message; its payload is the data string the sender put in (JSON for this app).
 */
public class RemoteMessage {

    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
