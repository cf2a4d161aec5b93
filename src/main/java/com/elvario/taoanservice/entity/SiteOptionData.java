/*
 * Response envelope extending ErrorModel whose payload is a SiteOptionSubData key/value list.
 */
package com.elvario.taoanservice.entity;

public class SiteOptionData extends ErrorModel {

    private SiteOptionSubData data;

    public SiteOptionSubData getData() {
        return data;
    }

    public void setData(SiteOptionSubData data) {
        this.data = data;
    }
}
