/*
 * Wraps the company list, which reads null rather than empty if never set.
 */
package com.elvario.taoanservice.entity;

import java.util.ArrayList;

/**
 * Companies matching the search.
 */
public class CompanyListData {
    private ArrayList<CompanyModel> list;

    public ArrayList<CompanyModel> getList() {
        return list;
    }
}
