/*
 * Holds one unread message as five string fields, built by MsgUnread's JSON parsing or rebuilt
 * from a Parcel.
 */
package com.sydaro.parking.ui.MessageCenter.Unread;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

/**
 * @describtion 未读消息
 */

public class UnRead extends BaseEntity implements Parcelable {
    private String create_time;
    private String hasread;
    private String message;
    private String msgid;
    private String title;

    public UnRead() {
    }

    /**
     * Fields are read in the order msgid, title, message, hasread, create_time. This differs from
     * their declaration order but matches writeToParcel, so both methods must change together.
     */
    protected UnRead(Parcel in) {
        msgid = in.readString();
        title = in.readString();
        message = in.readString();
        hasread = in.readString();
        create_time = in.readString();
    }

    public static final Creator<UnRead> CREATOR = new Creator<UnRead>() {
        @Override
        public UnRead createFromParcel(Parcel in) {
            return new UnRead(in);
        }

        @Override
        public UnRead[] newArray(int size) {
            return new UnRead[size];
        }
    };

    public String getCreate_time() {
        return create_time;
    }

    public String getHasread() {
        return hasread;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getTitle() {
        return title;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setHasread(String hasread) {
        this.hasread = hasread;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing msgid first lets the Parcel constructor read it first. Every field is a String,
        // so reordering only this sequence would silently swap values between fields on
        // unparcelling, with no error raised.
        dest.writeString(msgid);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(hasread);
        dest.writeString(create_time);
    }
}
