/*
 * Adds one CncpModel payload in data to the fields inherited from ErrorModel.
 */
package com.elvario.taoanservice.entity;

public class CncpContent extends ErrorModel {

    private CncpModel data;

    public CncpModel getData() {
        return data;
    }

    public void setData(CncpModel data) {
        this.data = data;
    }
}
