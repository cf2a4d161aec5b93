/*
 * Adds one ConfigData payload in data to the fields inherited from ErrorModel.
 */
package com.elvario.taoanservice.entity;

public class ConfigContent extends ErrorModel {

    private ConfigData data;

    public ConfigData getData() {
        return data;
    }

    public void setData(ConfigData data) {
        this.data = data;
    }
}
