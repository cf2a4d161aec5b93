/*
 * Pairs a File with an int tag id. Both can be replaced after construction, and the class adds no
 * behaviour beyond holding the two values.
 */
package com.elvario.taoanservice.entity;

import java.io.File;

public class TempFileInfo {
    private File file;
    private int tagId;

    public TempFileInfo(File file,int tagId) {
        this.file = file;
        this.tagId = tagId;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

}
