package com.elvario.taoanservice.entity;

import java.util.ArrayList;

/**
 * Banks a card can be bound with.
 */
public class BankInfoPageData {
    private ArrayList<BankInfoItem> list;

    public ArrayList<BankInfoItem> getList() {
        return list;
    }
}
