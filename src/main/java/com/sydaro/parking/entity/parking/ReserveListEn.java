/*
 * Wraps one page of reservation results: paging counters kept as strings and a list of
 * ReserveInfoEn rows. The whole page is parcelled so it can be passed between Android components.
 * Six strings are written first and the row list last, each row through ReserveInfoEn's own
 * writeToParcel. The Parcel constructor reads them back in the same order.
 */
package com.sydaro.parking.entity.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

import java.util.ArrayList;

public class ReserveListEn extends BaseEntity implements Parcelable {
    /**
     * Paging numbers are strings, so any arithmetic needs parsing by the caller; nothing here
     * checks that they are numeric or non-null.
     */
    private String total;
    private String endRow;
    private String startRow;
    private String pages;
    private String current;
    private String rowCount;
    private ArrayList<ReserveInfoEn> rows;

    public ReserveListEn() {
    }

    protected ReserveListEn(Parcel parcel) {
        total = parcel.readString();
        endRow = parcel.readString();
        startRow = parcel.readString();
        pages = parcel.readString();
        current = parcel.readString();
        rowCount = parcel.readString();
        // Gives null when a null list was written; otherwise it builds a new ArrayList element by
        // element through ReserveInfoEn.CREATOR.
        rows = parcel.createTypedArrayList(ReserveInfoEn.CREATOR);
    }

    public static final Creator<ReserveListEn> CREATOR = new Creator<ReserveListEn>() {
        @Override
        public ReserveListEn createFromParcel(Parcel in) {
            return new ReserveListEn(in);
        }

        @Override
        public ReserveListEn[] newArray(int size) {
            return new ReserveListEn[size];
        }
    };

    public String getCurrent() {
        return current;
    }

    public String getEndRow() {
        return endRow;
    }

    public String getPages() {
        return pages;
    }

    public String getRowCount() {
        return rowCount;
    }

    public ArrayList<ReserveInfoEn> getRows() {
        return rows;
    }

    public String getStartRow() {
        return startRow;
    }

    public String getTotal() {
        return total;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setEndRow(String endRow) {
        this.endRow = endRow;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public void setRows(ArrayList<ReserveInfoEn> rows) {
        this.rows = rows;
    }

    public void setStartRow(String startRow) {
        this.startRow = startRow;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(total);
        parcel.writeString(endRow);
        parcel.writeString(startRow);
        parcel.writeString(pages);
        parcel.writeString(current);
        parcel.writeString(rowCount);
        // Writes the size and then each row's own writeToParcel, so this must stay paired with
        // createTypedArrayList in the Parcel constructor.
        parcel.writeTypedList(rows);
    }
}
