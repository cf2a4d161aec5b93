package com.elvario.taoanservice.entity;

/**
 * Result of adding a bank card: the id of the new card.
 */
public class AddBankCardData {
    private int bankAccountId;

    public int getBankAccountId() {
        return bankAccountId;
    }
}
