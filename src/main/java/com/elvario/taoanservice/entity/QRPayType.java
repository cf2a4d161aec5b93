package com.elvario.taoanservice.entity;

import java.io.Serializable;

/**
 * A way the customer can pay by QR code: title is shown in the chooser, type is sent as
 * secPayType. Serializable so the chooser gets and returns it through Intent extras.
 */
public class QRPayType implements Serializable {
    private String title;
    private String type;

    public QRPayType(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
