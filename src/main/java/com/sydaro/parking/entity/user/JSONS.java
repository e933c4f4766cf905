/*
 * Parcelable with no fields: writeToParcel writes nothing and describeContents reports no file
 * descriptors.
 */
package com.sydaro.parking.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

public class JSONS implements Parcelable{

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
