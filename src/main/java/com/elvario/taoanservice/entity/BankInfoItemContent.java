/*
 * Adds a single BankInfoPageData payload, data, to the fields inherited from ErrorModel.
 */
package com.elvario.taoanservice.entity;

public class BankInfoItemContent extends ErrorModel {

    private BankInfoPageData data;

    public BankInfoPageData getData() {
        return data;
    }

    public void setData(BankInfoPageData data) {
        this.data = data;
    }
}
