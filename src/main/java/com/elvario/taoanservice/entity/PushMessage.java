package com.elvario.taoanservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message's data payload (JSON): notification title and body, the action a tap triggers
 * (e.g. "activityApproved") and data naming the object it is about. Goes to the notification
 * receiver as a parcel.
 */
public class PushMessage implements Parcelable {
    private String title;
    private String body;
    private String action;
    private DataBean data;

    public PushMessage() {
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getAction() {
        return action;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Three strings, then data as a nested parcelable (null stays null). The Parcel constructor
     * reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.body);
        dest.writeString(this.action);
        dest.writeParcelable(this.data, flags);
    }

    protected PushMessage(Parcel in) {
        this.title = in.readString();
        this.body = in.readString();
        this.action = in.readString();
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    /**
     * The object the message is about, e.g. the activity id for "activityApproved".
     */
    public static class DataBean implements Parcelable {
        private int id;

        public DataBean() {
        }

        public int getId() {
            return id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
        }

        protected DataBean(Parcel in) {
            this.id = in.readInt();
        }

        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
