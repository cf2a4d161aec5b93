package com.elvario.taoanservice.entity;

import java.io.Serializable;

/**
 * Body that asks for a payment QR code for an order: id is the super order id, prePayAmount is in
 * fen, payType the channel and secPayType the chosen QRPayType.type. Serializable so the upload
 * screen gets it as an Intent extra.
 */
public class GetQRCodeRequestModel implements Serializable {
    private int id;
    private String no;
    private String payType;
    private String secPayType;
    private String state;
    private String stateDesc;
    private long prePayAmount;

    public void setId(int id) {
        this.id = id;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setSecPayType(String secPayType) {
        this.secPayType = secPayType;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    public void setPrePayAmount(long prePayAmount) {
        this.prePayAmount = prePayAmount;
    }
}
