package com.elvario.taoanservice.entity;

/**
 * One site option: a key such as "servicesAgreement.url" and its value.
 */
public class SiteOptionSubDataBody {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
