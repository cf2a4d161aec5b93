/*
 * Adds a single ActivityDetailModel payload, data, to the fields inherited from ErrorModel.
 */
package com.elvario.taoanservice.entity;

public class ActivityDetailContent extends ErrorModel {

    private ActivityDetailModel data;

    public ActivityDetailModel getData() {
        return data;
    }

    public void setData(ActivityDetailModel data) {
        this.data = data;
    }
}
