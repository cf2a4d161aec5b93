package com.elvario.taoanservice.entity;

/**
 * One activity (临保) in a list. Dates are display text; workerStateFlag is this worker's state
 * in the activity and may be null.
 */
public class ActivityItem {
    private int id;
    private String title;
    private String homePageUrl;
    private String city;
    private String area;
    private String address;
    private String startDate;
    private String endDate;
    private String workerStateFlag;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getWorkerStateFlag() {
        return workerStateFlag;
    }
}
