/*
 * Response envelope extending ErrorModel whose payload is one UploadApplyModel.
 */
package com.elvario.taoanservice.entity;

public class UploadApplyContent extends ErrorModel {

    private UploadApplyModel data;

    public UploadApplyModel getData() {
        return data;
    }

    public void setData(UploadApplyModel data) {
        this.data = data;
    }
}
