/*
 * Response envelope extending ErrorModel whose payload is a WalletInfo.
 */
package com.elvario.taoanservice.entity;

public class WalletInfoContent extends ErrorModel {


    private WalletInfo data;



    public WalletInfo getData() {
        return data;
    }

    public void setData(WalletInfo data) {
        this.data = data;
    }
}
