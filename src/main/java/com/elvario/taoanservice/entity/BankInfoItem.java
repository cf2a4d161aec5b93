package com.elvario.taoanservice.entity;

/**
 * A bank: code (sent as bankCode when binding a card) and display name.
 */
public class BankInfoItem {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
