package com.elvario.taoanservice.entity;

/**
 * One row of a menu list: icon resource id and label.
 */
public class MineMenuModel {
    private int imageId;
    private String name;

    public MineMenuModel(int imageId, String name) {
        this.imageId = imageId;
        this.name = name;
    }

    public int getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }
}
