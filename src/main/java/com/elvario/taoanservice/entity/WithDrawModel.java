/*
 * Holds an amount as a long, an int account id and one text field, with no getters or setters. The
 * two-argument constructor sets only the first two and leaves the text field null.
 */
package com.elvario.taoanservice.entity;

public class WithDrawModel {
    private long amount;
    private int bankAccountId;//	bankAccountId	银行卡账号ID
    private String paymentPassword;//	paymentPassword	支付密码

    public WithDrawModel() {
    }

    public WithDrawModel(long amount, int bankAccountId) {
        this.amount = amount;
        this.bankAccountId = bankAccountId;
    }
}
