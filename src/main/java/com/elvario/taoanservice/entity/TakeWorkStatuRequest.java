package com.elvario.taoanservice.entity;

/**
 * Body that puts the worker online or offline (action "online" / "offline") with where the
 * device is. InfoTool keeps the last one with a good location fix.
 */
public class TakeWorkStatuRequest {
    private String action;
    private DeviceBean device;

    public void setAction(String action) {
        this.action = action;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    /**
     * Location of the device (latitude, longitude) and its id.
     */
    public static class DeviceBean {
        private double lat;
        private double lng;
        private String uuid;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
