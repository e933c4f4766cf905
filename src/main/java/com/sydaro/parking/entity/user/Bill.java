/*
 * Plain record for one entry of a user's bill list, with every value kept as a string. It has no
 * network code of its own. BillList holds these entries and rebuilds them from a Parcel through
 * Bill.CREATOR, so the field order shared by the Parcel constructor and writeToParcel is the only
 * rule this class keeps.
 */
package com.sydaro.parking.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

public class Bill extends BaseEntity implements Parcelable {
    private String payeeName;       //帐户名 - 付款帐户
    private String content;         //内容
    private String typeName;        //类型名称
    private String id;              //id
    private String auditFlag;       //审核标志
    private String regTime;         //时间
    private String orderNumber;     //订单号
    /**
     * Stored as text like every field here, so any sum or comparison on it needs parsing first.
     */
    private String goldNum;         //金额
    private String type;            //类型
    private String auditFlagName;   //验证标志名称(审核状态)
    private String accountPayee;     //用户帐户 - 收款账户

    public Bill() {
    }

    /**
     * Reads eleven strings in order, from payeeName through accountPayee. Any change must be
     * mirrored in writeToParcel, or each later field receives its neighbour's value.
     */
    protected Bill(Parcel in) {
        payeeName = in.readString();
        content = in.readString();
        typeName = in.readString();
        id = in.readString();
        auditFlag = in.readString();
        regTime = in.readString();
        orderNumber = in.readString();
        goldNum = in.readString();
        type = in.readString();
        auditFlagName = in.readString();
        accountPayee = in.readString();
    }

    /**
     * BillList uses this factory through Parcel.createTypedArrayList to rebuild each entry of its
     * list.
     */
    public static final Creator<Bill> CREATOR = new Creator<Bill>() {
        @Override
        public Bill createFromParcel(Parcel in) {
            return new Bill(in);
        }

        @Override
        public Bill[] newArray(int size) {
            return new Bill[size];
        }
    };

    /**
     * Zero, because a bill carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountPayee() {
        return accountPayee;
    }

    public String getAuditFlag() {
        return auditFlag;
    }

    public String getAuditFlagName() {
        return auditFlagName;
    }

    public String getContent() {
        return content;
    }

    public String getGoldNum() {
        return goldNum;
    }

    public String getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setAccountPayee(String accountPayee) {
        this.accountPayee = accountPayee;
    }

    public void setAuditFlag(String auditFlag) {
        this.auditFlag = auditFlag;
    }

    public void setAuditFlagName(String auditFlagName) {
        this.auditFlagName = auditFlagName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGoldNum(String goldNum) {
        this.goldNum = goldNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Null fields are written too and come back as null, so an entry keeps the same unset fields
     * after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payeeName);
        dest.writeString(content);
        dest.writeString(typeName);
        dest.writeString(id);
        dest.writeString(auditFlag);
        dest.writeString(regTime);
        dest.writeString(orderNumber);
        dest.writeString(goldNum);
        dest.writeString(type);
        dest.writeString(auditFlagName);
        dest.writeString(accountPayee);
    }
}
