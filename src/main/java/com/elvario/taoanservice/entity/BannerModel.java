package com.elvario.taoanservice.entity;

/**
 * Sample banner built by TestTool: name, picture and link.
 */
public class BannerModel {
    private String name;
    private String imageUrl;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
