/*
 * Holds one service type's int id and name and serializes both through Android's Parcel.
 * UploadApplyModel carries a list of these and rebuilds it with this class's CREATOR.
 */
package com.elvario.taoanservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceTypeModel implements Parcelable {
    private int id;
    private String serviceName;

    public ServiceTypeModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the name, and the Parcel constructor reads in the same order.
        // Swapping either side alone would misread both values.
        dest.writeInt(this.id);
        dest.writeString(this.serviceName);
    }

    /**
     * A null name round-trips as null, because readString returns null for a string written as
     * null.
     */
    protected ServiceTypeModel(Parcel in) {
        this.id = in.readInt();
        this.serviceName = in.readString();
    }

    public static final Creator<ServiceTypeModel> CREATOR = new Creator<ServiceTypeModel>() {
        @Override
        public ServiceTypeModel createFromParcel(Parcel source) {
            return new ServiceTypeModel(source);
        }

        @Override
        public ServiceTypeModel[] newArray(int size) {
            return new ServiceTypeModel[size];
        }
    };
}
