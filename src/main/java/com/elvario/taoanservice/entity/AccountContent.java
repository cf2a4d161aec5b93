package com.elvario.taoanservice.entity;

/**
 * Reply of login and register; data holds the issued tokens.
 */
public class AccountContent extends ErrorModel {

    private AccountData data;

    public AccountData getData() {
        return data;
    }

    public void setData(AccountData data) {
        this.data = data;
    }
}
