/*
 * Response envelope extending ErrorModel whose payload is the nested DataBean of order counters.
 * Callers read getData() and then one of its five int totals.
 */
package com.elvario.taoanservice.entity;

public class OrderDataOverviewData  extends ErrorModel {

    /**
     * Null until it is set, so on a fresh instance getData() returns null and reading a total
     * through it throws NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so an instance exists without an outer OrderDataOverviewData. It holds plain
     * int counters split by activity, company and person, with separate working totals for company
     * and person.
     */
    public static class DataBean {
        /**
         * Each counter defaults to 0 when never set, so a 0 cannot tell an absent value from a
         * real zero.
         */
        private int activityOrderTotal;
        private int companyOrderTotal;
        private int companyOrderWorkingTotal;
        private int personOrderTotal;
        private int personOrderWorkingTotal;

        public int getActivityOrderTotal() {
            return activityOrderTotal;
        }

        public void setActivityOrderTotal(int activityOrderTotal) {
            this.activityOrderTotal = activityOrderTotal;
        }

        public int getCompanyOrderTotal() {
            return companyOrderTotal;
        }

        public void setCompanyOrderTotal(int companyOrderTotal) {
            this.companyOrderTotal = companyOrderTotal;
        }

        public int getCompanyOrderWorkingTotal() {
            return companyOrderWorkingTotal;
        }

        public void setCompanyOrderWorkingTotal(int companyOrderWorkingTotal) {
            this.companyOrderWorkingTotal = companyOrderWorkingTotal;
        }

        public int getPersonOrderTotal() {
            return personOrderTotal;
        }

        public void setPersonOrderTotal(int personOrderTotal) {
            this.personOrderTotal = personOrderTotal;
        }

        public int getPersonOrderWorkingTotal() {
            return personOrderWorkingTotal;
        }

        public void setPersonOrderWorkingTotal(int personOrderWorkingTotal) {
            this.personOrderWorkingTotal = personOrderWorkingTotal;
        }
    }
}
