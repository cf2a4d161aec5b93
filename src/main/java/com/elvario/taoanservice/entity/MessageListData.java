package com.elvario.taoanservice.entity;

import java.util.ArrayList;

/**
 * One page of messages; total is the count over all pages.
 */
public class MessageListData {
    private ArrayList<MessageModel> list;
    private int total;

    public ArrayList<MessageModel> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
