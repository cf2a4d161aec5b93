/*
 * Wraps one numeric score read from a field named "score" and lets it travel between Android
 * components as a Parcelable, with the parcel carrying only that one double.
 */
package com.elvario.taoanservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import library.cdpdata.com.cdplibrary.bean.BaseModel;

public class ImageCompareModel extends BaseModel implements Parcelable {
    /**
     * Gson maps the JSON key "score" onto this field, and the field stays 0.0 if the key is
     * absent.
     */
    @SerializedName("score")
    public double score;

    public ImageCompareModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.score);
    }

    /**
     * Reads the single double back, matching the one write in writeToParcel.
     */
    protected ImageCompareModel(Parcel in) {
        this.score = in.readDouble();
    }

    public static final Creator<ImageCompareModel> CREATOR = new Creator<ImageCompareModel>() {
        @Override
        public ImageCompareModel createFromParcel(Parcel source) {
            return new ImageCompareModel(source);
        }

        @Override
        public ImageCompareModel[] newArray(int size) {
            return new ImageCompareModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
