/*
 * Holds the filters of an order list query as mutable fields that callers fill through setters or
 * the two-argument constructor and read back one by one. Every field is optional and stays null
 * until it is set.
 */
package com.elvario.taoanservice.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Filters of the order list query. Empty ones are left out of the URL; inStates is sent as a
 * comma list. Serializable so it can go into a fragment's arguments.
 */
public class OrderSearchConditionModel implements Serializable {
    private String state;
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list also
     * show up here.
     */
    private ArrayList<String> inStates;
    private String executantType;
    private String type;
    /**
     * The dates are kept as plain strings, and nothing in this class checks their format.
     */
    private String fromDate;
    private String toDate;
    private String keywords;

    /**
     * Leaves every filter null.
     */
    public OrderSearchConditionModel() {
    }

    /**
     * Sets only state and executantType; the other five filters stay null.
     */
    public OrderSearchConditionModel(String state, String executantType) {
        this.state = state;
        this.executantType = executantType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ArrayList<String> getInStates() {
        return inStates;
    }

    public void setInStates(ArrayList<String> inStates) {
        this.inStates = inStates;
    }

    public String getExecutantType() {
        return executantType;
    }

    public void setExecutantType(String executantType) {
        this.executantType = executantType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
