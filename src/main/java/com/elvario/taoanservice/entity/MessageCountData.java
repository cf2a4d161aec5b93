package com.elvario.taoanservice.entity;

/**
 * Number of unread messages of the worker.
 */
public class MessageCountData {
    private int count;

    public int getCount() {
        return count;
    }
}
