package com.elvario.taoanservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message to the worker. type is system, ticket, activity or order; state is "read" once
 * marked read. Goes to the detail screen as a parcel.
 */
public class MessageModel implements Parcelable {
    private int id;
    private String type;
    private String title;
    private String content;
    private String state;
    private String createdTime;

    public MessageModel() {
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getState() {
        return state;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in field order: the int id, then the five strings. The Parcel constructor reads
     * them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.state);
        dest.writeString(this.createdTime);
    }

    protected MessageModel(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.state = in.readString();
        this.createdTime = in.readString();
    }

    public static final Parcelable.Creator<MessageModel> CREATOR = new Parcelable.Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel source) {
            return new MessageModel(source);
        }

        @Override
        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };
}
