/*
 * Stand-in for the esafirm ImagePicker library (com.esafirm.imagepicker): a picked image. Own
 * code, written from the app's calls.
 */
package com.esafirm.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image file on the device: its file name and its absolute path.
 */
public class Image implements Parcelable {

    private final String name;
    private final String path;

    public Image(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    protected Image(Parcel in) {
        name = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
