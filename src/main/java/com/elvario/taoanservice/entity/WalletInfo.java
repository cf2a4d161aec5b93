package com.elvario.taoanservice.entity;

/**
 * The worker's wallet. Amounts are in fen (1/100 yuan). state is "normal", "inactive" (no
 * withdraw password yet) or "freeze"; bankAccountId is the bound card, 0 when none.
 */
public class WalletInfo {
    private String state;
    private String stateDesc;
    private long balance;
    private long availableBalance;
    private long withdrawingBalance;
    private int bankAccountId;

    public String getState() {
        return state;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public long getBalance() {
        return balance;
    }

    public long getAvailableBalance() {
        return availableBalance;
    }

    public long getWithdrawingBalance() {
        return withdrawingBalance;
    }

    public int getBankAccountId() {
        return bankAccountId;
    }
}
