package com.elvario.taoanservice.entity;

/**
 * A photo slot in the order photo grids. A null url marks the "+" (add photo) slot.
 */
public class MediaFile {
    private int id;
    private String type;
    private String url;

    public MediaFile() {
    }

    public MediaFile(int id, String type, String url) {
        this.id = id;
        this.type = type;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
