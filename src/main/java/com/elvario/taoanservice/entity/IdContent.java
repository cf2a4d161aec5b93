/*
 * Adds one IdModel payload in data to fields inherited from ErrorModel.
 */
package com.elvario.taoanservice.entity;

public class IdContent extends ErrorModel {

    private IdModel data;

    public IdModel getData() {
        return data;
    }

    public void setData(IdModel data) {
        this.data = data;
    }
}
