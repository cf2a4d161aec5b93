/*
 * Pairs a display title with an int icon id. There are no setters, so the values are fixed at
 * construction, and the empty constructor leaves null and 0.
 */
package com.elvario.taoanservice.entity;

public class MineTitleModel {
    private String title;
    private int iconId;

    public MineTitleModel(String title, int iconId) {
        this.title = title;
        this.iconId = iconId;
    }

    public MineTitleModel() {
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }
}
