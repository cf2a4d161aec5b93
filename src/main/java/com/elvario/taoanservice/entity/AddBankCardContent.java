/*
 * Adds a single AddBankCardData payload, data, to the fields inherited from ErrorModel.
 */
package com.elvario.taoanservice.entity;

public class AddBankCardContent extends ErrorModel {

    private AddBankCardData data;

    public AddBankCardData getData() {
        return data;
    }

    public void setData(AddBankCardData data) {
        this.data = data;
    }
}
