package com.elvario.taoanservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company a worker can belong to. Travels back from the company search as a parcel.
 */
public class CompanyModel implements Parcelable {
    private int id;
    private String name;

    public CompanyModel() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The search list shows each company by this text.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written as int then string; the Parcel constructor reads in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    protected CompanyModel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<CompanyModel> CREATOR = new Parcelable.Creator<CompanyModel>() {
        @Override
        public CompanyModel createFromParcel(Parcel source) {
            return new CompanyModel(source);
        }

        @Override
        public CompanyModel[] newArray(int size) {
            return new CompanyModel[size];
        }
    };
}
