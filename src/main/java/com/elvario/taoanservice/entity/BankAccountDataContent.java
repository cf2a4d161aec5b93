/*
 * Adds one BankAccount payload in data to the fields inherited from ErrorModel.
 */
package com.elvario.taoanservice.entity;

public class BankAccountDataContent extends ErrorModel {

    private BankAccount data;

    public BankAccount getData() {
        return data;
    }

    public void setData(BankAccount data) {
        this.data = data;
    }
}
