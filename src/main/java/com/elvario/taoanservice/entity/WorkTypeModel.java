/*
 * Holds one work type's id and name and parcels both. UploadApplyModel stores one of these and
 * reads it back with readParcelable using this class's loader.
 */
package com.elvario.taoanservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkTypeModel implements Parcelable {
    private int id;
    private String workTypeName;

    public WorkTypeModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the name, and the Parcel constructor reads them back in that
        // same order.
        dest.writeInt(this.id);
        dest.writeString(this.workTypeName);
    }

    protected WorkTypeModel(Parcel in) {
        this.id = in.readInt();
        this.workTypeName = in.readString();
    }

    /**
     * readParcelable reaches this field after resolving the class name, then calls
     * createFromParcel to build the instance.
     */
    public static final Parcelable.Creator<WorkTypeModel> CREATOR = new Parcelable.Creator<WorkTypeModel>() {
        @Override
        public WorkTypeModel createFromParcel(Parcel source) {
            return new WorkTypeModel(source);
        }

        @Override
        public WorkTypeModel[] newArray(int size) {
            return new WorkTypeModel[size];
        }
    };
}
