package com.elvario.taoanservice.entity;

/**
 * Reply of the order list and order history: one page of orders.
 */
public class OrderListContent extends ErrorModel {
    private OrderListData data;

    public OrderListData getData() {
        return data;
    }

    public void setData(OrderListData data) {
        this.data = data;
    }
}
