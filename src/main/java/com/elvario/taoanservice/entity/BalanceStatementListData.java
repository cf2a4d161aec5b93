package com.elvario.taoanservice.entity;

import java.util.ArrayList;

/**
 * One page of wallet bills; total is the count over all pages.
 */
public class BalanceStatementListData {
    private ArrayList<ListBean> list;
    private int total;

    public ArrayList<ListBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    /**
     * One bill. amount is in fen, positive for income. type "outgoing" is a withdrawal, otherwise
     * an order income whose orderType is "person" or "company".
     */
    public static class ListBean {
        private String createdTime;
        private long amount;
        private String type;
        private String orderType;

        public String getCreatedTime() {
            return createdTime;
        }

        public long getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }

        public String getOrderType() {
            return orderType;
        }
    }
}
