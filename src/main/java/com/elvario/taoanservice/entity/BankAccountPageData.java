/*
 * Holds only the card list, which is null rather than empty if never set.
 */
package com.elvario.taoanservice.entity;

import java.util.ArrayList;

/**
 * The worker's bank cards.
 */
public class BankAccountPageData {
    private ArrayList<BankAccount> list;

    public ArrayList<BankAccount> getList() {
        return list;
    }
}
