package com.elvario.taoanservice.entity;

/**
 * An id with an optional SMS code. Sent to confirm a card binding, and returned with the id of
 * the bound card.
 */
public class IdModel {
    private int id;
    private String code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
