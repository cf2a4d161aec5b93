package com.elvario.taoanservice.entity;

/**
 * Result of asking the payment channel to bind a card. state "1": bound at once; "3": an SMS code
 * was sent and must be confirmed for bankAccountId. stateDesc is the text to show.
 */
public class CncpModel {
    private int bankAccountId;
    private String state;
    private String stateDesc;

    public int getBankAccountId() {
        return bankAccountId;
    }

    public String getState() {
        return state;
    }

    public String getStateDesc() {
        return stateDesc;
    }
}
