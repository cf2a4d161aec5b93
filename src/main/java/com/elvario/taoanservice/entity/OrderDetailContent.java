/*
 * Pairs ErrorModel's code and error with one OrderDetailData, which is null if never set.
 */
package com.elvario.taoanservice.entity;

/**
 * Reply of the order detail.
 */
public class OrderDetailContent extends ErrorModel {
    private OrderDetailData data;

    public OrderDetailData getData() {
        return data;
    }

    public void setData(OrderDetailData data) {
        this.data = data;
    }
}
