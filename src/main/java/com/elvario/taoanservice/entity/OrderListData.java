package com.elvario.taoanservice.entity;

import java.util.ArrayList;

/**
 * One page of orders; total is the count over all pages.
 */
public class OrderListData {
    private ArrayList<ListBean> list;
    private int total;

    public ArrayList<ListBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    /**
     * One order in a list; it has the same fields as the order detail.
     */
    public static class ListBean extends OrderDetailData {
    }
}
