/*
 * Response envelope that adds a QR-code order payload to the fields it inherits from ErrorModel.
 */
package com.elvario.taoanservice.entity;

public class OrderGetQRCodeContent extends ErrorModel {

    private OrderGetQRCodeData data;

    public OrderGetQRCodeData getData() {
        return data;
    }

    public void setData(OrderGetQRCodeData data) {
        this.data = data;
    }


}
