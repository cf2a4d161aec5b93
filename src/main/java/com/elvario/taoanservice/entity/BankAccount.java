package com.elvario.taoanservice.entity;

/**
 * A bound bank card. account is the full card number.
 */
public class BankAccount {
    private int id;
    private String account;
    private String bankName;
    private String bankLogoUrl;

    public int getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankLogoUrl() {
        return bankLogoUrl;
    }
}
