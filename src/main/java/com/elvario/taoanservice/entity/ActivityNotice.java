package com.elvario.taoanservice.entity;

/**
 * A notice or banner of the activities area: picture, title and HTML content (the last two are
 * what BannerDetailActivity shows as "TITLE" and "CONTENT").
 */
public class ActivityNotice {
    private String title;
    private String imageUrl;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }
}
