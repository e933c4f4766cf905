/*
 * Holds one entry of the all-messages list as six string fields (time, read flag, text, message
 * id, title, user id), which are filled by MsgAll's JSON parsing or rebuilt from a Parcel.
 */
package com.sydaro.parking.ui.MessageCenter.AllMsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

/**
 * @describtion 消息分页
 */

public class Pagelist extends BaseEntity implements Parcelable {
    /**
     * Every value is kept as a String; getHasread, for example, returns text rather than a
     * boolean.
     */
    private String create_time;
    private String hasread;
    private String message;
    private String msgid;
    private String title;
    private String userId;

    public Pagelist() {
    }

    protected Pagelist(Parcel in) {
        // The read order is create_time, hasread, message, msgid, title, userId, which mirrors
        // writeToParcel exactly. A new field must go in at the same position in both methods, or
        // values will land in the wrong fields.
        create_time = in.readString();
        hasread = in.readString();
        message = in.readString();
        msgid = in.readString();
        title = in.readString();
        userId = in.readString();
    }

    public static final Creator<Pagelist> CREATOR = new Creator<Pagelist>() {
        @Override
        public Pagelist createFromParcel(Parcel in) {
            return new Pagelist(in);
        }

        @Override
        public Pagelist[] newArray(int size) {
            return new Pagelist[size];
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

    public String getUserId() {
        return userId;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(create_time);
        dest.writeString(hasread);
        dest.writeString(message);
        dest.writeString(msgid);
        dest.writeString(title);
        dest.writeString(userId);
    }
}
