/*
 * Holds a list of key/value entries and exposes four fixed keys as named getters. Each getter
 * resolves its key with one linear lookup.
 */
package com.elvario.taoanservice.entity;

import java.util.ArrayList;

public class SiteOptionSubData {
    private ArrayList<SiteOptionSubDataBody> list;

    public ArrayList<SiteOptionSubDataBody> getList() {
        return list;
    }

    public void setList(ArrayList<SiteOptionSubDataBody> list) {
        this.list = list;
    }

    public String getPolicy() {
        return getUrlByKey("servicesPrivacyPolicy.url");
    }

    public String getAgreement() {
        return getUrlByKey("servicesAgreement.url");
    }

    public String getUserPrivacyProtocol(){
        return getUrlByKey("home.privacyPolicy.servicesAgreement.url");
    }

    public String getWorkerMessagePushUrl(){
        return getUrlByKey("worker.message.push.url");
    }

    /**
     * Scans in list order and returns the value of the first entry whose key equals the argument,
     * so a duplicate key later in the list is ignored. With a null or empty list, or no match, it
     * returns an empty string rather than null.
     */
    private String getUrlByKey(String key) {
        if (list != null && !list.isEmpty()) {
            for (SiteOptionSubDataBody s : list) {
                if (s.getKey().equals(key))
                    return s.getValue();
            }
        }
        return "";
    }

}
