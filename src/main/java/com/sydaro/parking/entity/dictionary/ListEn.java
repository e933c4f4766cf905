/*
 * One dictionary entry with id, code, value, type and parent id, all strings. DataDictionaryEn
 * carries a list of these. It implements Parcelable so that list can be written with
 * writeTypedList and rebuilt with createTypedArrayList.
 */
package com.sydaro.parking.entity.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

public class ListEn extends BaseEntity implements Parcelable {

    private String id;
    private String dictCode;
    private String dictValue;
    private String dictType;
    private String parentId;

    /**
     * Lets an entry be created empty and then filled in through the setters.
     */
    public ListEn() {
    }

    /**
     * Reads the five strings in the order writeToParcel writes them. Because all are strings, a
     * mismatch would swap values rather than fail.
     */
    protected ListEn(Parcel in) {
        id = in.readString();
        dictCode = in.readString();
        dictValue = in.readString();
        dictType = in.readString();
        parentId = in.readString();
    }

    /**
     * DataDictionaryEn's Parcel constructor passes this CREATOR to createTypedArrayList to rebuild
     * each entry.
     */
    public static final Creator<ListEn> CREATOR = new Creator<ListEn>() {
        @Override
        public ListEn createFromParcel(Parcel in) {
            return new ListEn(in);
        }

        @Override
        public ListEn[] newArray(int size) {
            return new ListEn[size];
        }
    };

    public String getDictCode() {
        return dictCode;
    }

    public String getDictType() {
        return dictType;
    }

    public String getDictValue() {
        return dictValue;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Returns 0 because the entry holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(dictCode);
        dest.writeString(dictValue);
        dest.writeString(dictType);
        dest.writeString(parentId);
    }
}
