package com.elvario.taoanservice.entity;

import java.util.ArrayList;

/**
 * Body of an order action (accepted, rejected, enroute, working, finished, done),
 * with where the device is; working and finished also carry photo URLs, finished a note.
 */
public class OrderActionRequestModel {
    private String action;
    private DeviceBean device;
    private String serveNote;
    private ArrayList<String> imageUrls;

    public void setAction(String action) {
        this.action = action;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public void setServeNote(String serveNote) {
        this.serveNote = serveNote;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public static class DeviceBean {
        private double lat;
        private double lng;
        private String uuid;

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
