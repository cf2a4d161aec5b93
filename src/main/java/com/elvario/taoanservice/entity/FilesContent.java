/*
 * Adds an ArrayList of FileInfo entries, data, to the fields inherited from ErrorModel.
 */
package com.elvario.taoanservice.entity;

import java.util.ArrayList;

public class FilesContent extends ErrorModel {

    private ArrayList<FileInfo> data;

    public ArrayList<FileInfo> getData() {
        return data;
    }

    public void setData(ArrayList<FileInfo> data) {
        this.data = data;
    }
}
