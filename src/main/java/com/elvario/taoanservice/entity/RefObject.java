package com.elvario.taoanservice.entity;

/**
 * Says what an uploaded file belongs to, e.g. ("WorkApplication", "idcardFront") or
 * ("order", "serve_end_img_url2"). Sent as datas[i].refObjectType and datas[i].refObjectId.
 */
public class RefObject {
    private String refObjectType;
    private String refObjectId;

    public RefObject(String refObjectType, String refObjectId) {
        this.refObjectType = refObjectType;
        this.refObjectId = refObjectId;
    }

    public String getRefObjectType() {
        return refObjectType;
    }

    public String getRefObjectId() {
        return refObjectId;
    }
}
