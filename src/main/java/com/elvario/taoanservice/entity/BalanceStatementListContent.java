/*
 * Adds one BalanceStatementListData payload in data on top of the fields ErrorModel supplies.
 */
package com.elvario.taoanservice.entity;

public class BalanceStatementListContent extends ErrorModel {

    private BalanceStatementListData data;

    public BalanceStatementListData getData() {
        return data;
    }

    public void setData(BalanceStatementListData data) {
        this.data = data;
    }
}
