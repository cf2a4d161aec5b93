/*
 * Collects the card fields one setter at a time, and nothing in this class reads them back. Any
 * field that is never set stays null.
 */
package com.elvario.taoanservice.entity;

/**
 * Card details sent when binding a bank card.
 */
public class UploadBankModel {
    private String account;
    private String accountName;
    private String bankBranchName;
    private String bankCode;
    private String mobile;

    /**
     * The setters do no checking, so an empty or malformed value is stored unchanged.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setBankBranchName(String bankBranchName) {
        this.bankBranchName = bankBranchName;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
