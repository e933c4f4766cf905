/*
 * Describes one entry of a garage's cb_doors list: two ids, cbIoDb, cbIoLb, a type name and a type
 * code. All of these are carried through a Parcel. getCbDrawable turns the type code into one of
 * three drawable resources.
 */
package com.sydaro.parking.entity.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.R;
import com.sydaro.parking.entity.BaseEntity;

/**
 * 列表实体对象
 */

public class CarBarnListEnItem extends BaseEntity implements Parcelable{
    private String cbId;
    private String id;
    private String cbIoDb;
    private String cbIoTypeName;
    private String cbIoLb;
    private String cbIoType;
    /**
     * cbDrawable is set through setCbDrawable and carried in the parcel as an int.
     */
    private int cbDrawable;
    /**
     * The read order matches writeToParcel: id comes first and cbId fifth, which differs from the
     * declaration order.
     */
    protected CarBarnListEnItem(Parcel in) {
        id = in.readString();
        cbIoDb = in.readString();
        cbIoTypeName = in.readString();
        cbIoLb = in.readString();
        cbId = in.readString();
        cbIoType = in.readString();
        cbDrawable = in.readInt();
    }

    public static final Creator<CarBarnListEnItem> CREATOR = new Creator<CarBarnListEnItem>() {
        @Override
        public CarBarnListEnItem createFromParcel(Parcel source) {
            return new CarBarnListEnItem(source);
        }

        @Override
        public CarBarnListEnItem[] newArray(int size) {
            return new CarBarnListEnItem[size];
        }
    };

    /**
     * There is no no-argument constructor here, and cbDrawable starts at 0.
     */
    public CarBarnListEnItem(String id, String cbIoDb, String cbIoTypeName, String cbIoLb, String cbId, String cbIoType) {
        this.id = id;
        this.cbIoDb = cbIoDb;
        this.cbIoTypeName = cbIoTypeName;
        this.cbIoLb = cbIoLb;
        this.cbId = cbId;
        this.cbIoType = cbIoType;
    }
    /**
     * Picks the icon from cbIoType alone. "0" gives icon_exit, "1" gives icon_entrance, and any
     * other code, such as "2", falls back to icon_exit_and_entrance. A null cbIoType throws
     * NullPointerException at the first equals.
     */
    public int getCbDrawable() {
        int res = R.drawable.icon_exit_and_entrance;
        if (cbIoType.equals("0")){// 出口
            res = R.drawable.icon_exit;
        }else if (cbIoType.equals("1")){// 入口
            res = R.drawable.icon_entrance;
        }
        return res;
    }

    public String getCbId() {
        return cbId;
    }

    public String getCbIoDb() {
        return cbIoDb;
    }

    public String getCbIoLb() {
        return cbIoLb;
    }

    public String getCbIoType() {
        return cbIoType;
    }

    public String getCbIoTypeName() {
        return cbIoTypeName;
    }

    public String getId() {
        return id;
    }

    public void setCbDrawable(int cbDrawable) {
        this.cbDrawable = cbDrawable;
    }

    public void setCbId(String cbId) {
        this.cbId = cbId;
    }

    public void setCbIoDb(String cbIoDb) {
        this.cbIoDb = cbIoDb;
    }

    public void setCbIoLb(String cbIoLb) {
        this.cbIoLb = cbIoLb;
    }

    public void setCbIoType(String cbIoType) {
        this.cbIoType = cbIoType;
    }

    public void setCbIoTypeName(String cbIoTypeName) {
        this.cbIoTypeName = cbIoTypeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the Parcel constructor's read order, including
        // cbId in fifth place.
        dest.writeString(this.id);
        dest.writeString(this.cbIoDb);
        dest.writeString(this.cbIoTypeName);
        dest.writeString(this.cbIoLb);
        dest.writeString(this.cbId);
        dest.writeString(this.cbIoType);
        dest.writeInt(this.cbDrawable);
    }
}
