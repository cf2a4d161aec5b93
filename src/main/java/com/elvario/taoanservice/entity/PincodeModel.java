package com.elvario.taoanservice.entity;

/**
 * SMS code request body. sendType names the purpose, e.g. "register", "resetPassword" or
 * "resetWalletPassword".
 */
public class PincodeModel {
    private String sendType;
    private String mobile;

    public PincodeModel(String sendType, String mobile) {
        this.sendType = sendType;
        this.mobile = mobile;
    }
}
