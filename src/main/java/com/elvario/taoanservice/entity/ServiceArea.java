/*
 * Holds one service area's int id and name and serializes both through Android's Parcel. This is
 * what lets UploadApplyModel carry a list of areas inside its own parcel.
 */
package com.elvario.taoanservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceArea implements Parcelable {
    private int id;
    private String areaName;

    public ServiceArea() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id and then the name. The Parcel constructor must read them in this same
        // order, since a Parcel stores no field names.
        dest.writeInt(this.id);
        dest.writeString(this.areaName);
    }

    protected ServiceArea(Parcel in) {
        this.id = in.readInt();
        this.areaName = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances, and UploadApplyModel passes it to
     * createTypedArrayList.
     */
    public static final Parcelable.Creator<ServiceArea> CREATOR = new Parcelable.Creator<ServiceArea>() {
        @Override
        public ServiceArea createFromParcel(Parcel source) {
            return new ServiceArea(source);
        }

        @Override
        public ServiceArea[] newArray(int size) {
            return new ServiceArea[size];
        }
    };
}
