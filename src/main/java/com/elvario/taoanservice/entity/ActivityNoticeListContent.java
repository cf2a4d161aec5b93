/*
 * Adds one ActivityNoticeListData payload in data on top of the fields ErrorModel supplies.
 */
package com.elvario.taoanservice.entity;

public class ActivityNoticeListContent extends ErrorModel {

    private ActivityNoticeListData data;

    public ActivityNoticeListData getData() {
        return data;
    }

    public void setData(ActivityNoticeListData data) {
        this.data = data;
    }
}
