/*
 * Adds a single BankAccountPageData payload, data, to the fields inherited from ErrorModel.
 */
package com.elvario.taoanservice.entity;

public class BankAccountContent extends ErrorModel {

    private BankAccountPageData data;

    public BankAccountPageData getData() {
        return data;
    }

    public void setData(BankAccountPageData data) {
        this.data = data;
    }
}
