package com.elvario.taoanservice.entity;

import java.util.ArrayList;

/**
 * Notices or banners of the activities area (the first page of them).
 */
public class ActivityNoticeListData {
    private ArrayList<ActivityNotice> list;

    public ArrayList<ActivityNotice> getList() {
        return list;
    }
}
