package com.elvario.taoanservice.entity;

/**
 * One uploaded file as the server reports it: the original file name and the URL it is served
 * at.
 */
public class FileInfo {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
