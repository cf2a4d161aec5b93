package com.elvario.taoanservice.entity;

import java.util.ArrayList;

/**
 * One page of activities; total is the count over all pages.
 */
public class ActivityListData {
    private ArrayList<ActivityItem> list;
    private int total;

    public ArrayList<ActivityItem> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
