/*
 * Adds a single CompanyListData payload, data, to the fields inherited from ErrorModel.
 */
package com.elvario.taoanservice.entity;

public class CompanyListContent extends ErrorModel {

    private CompanyListData data;

    public CompanyListData getData() {
        return data;
    }

    public void setData(CompanyListData data) {
        this.data = data;
    }
}
