/*
 * Holds a skill's id, name and a boolean flag and parcels all three. Its toString returns just the
 * name.
 */
package com.elvario.taoanservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SkillModel implements Parcelable {
    private int id;
    private String skillName;
    private boolean insistImage;

    public SkillModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public boolean isInsistImage() {
        return insistImage;
    }

    public void setInsistImage(boolean insistImage) {
        this.insistImage = insistImage;
    }

    /**
     * Returns the raw name, so an instance whose name was never set yields null here.
     */
    @Override
    public String toString() {
        return skillName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.skillName);
        // The boolean is written as a byte, 1 for true and 0 for false, and the Parcel constructor
        // maps any nonzero byte back to true.
        dest.writeByte(this.insistImage ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the id, the name and then the flag byte, in exactly the order writeToParcel wrote
     * them.
     */
    protected SkillModel(Parcel in) {
        this.id = in.readInt();
        this.skillName = in.readString();
        this.insistImage = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SkillModel> CREATOR = new Parcelable.Creator<SkillModel>() {
        @Override
        public SkillModel createFromParcel(Parcel source) {
            return new SkillModel(source);
        }

        @Override
        public SkillModel[] newArray(int size) {
            return new SkillModel[size];
        }
    };
}
