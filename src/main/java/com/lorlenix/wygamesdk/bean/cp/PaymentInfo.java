/*
 * Holds a purchase's bill number, extra info, amount, role id, level and name, server, subject,
 * subject id and uid, all as strings, and carries them through Android Parcels. writeToParcel
 * writes the ten fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. CREATOR calls that constructor to rebuild an instance.
 */
package com.lorlenix.wygamesdk.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentInfo implements Parcelable {
    private String cpBillNo;
    private String extraInfo;
    /**
     * The amount is text; nothing here parses or checks it.
     */
    private String orderAmount;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String subject;
    private String subjectId;
    private String uid;

    public PaymentInfo() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; since every field is a string, a swapped
     * pair would move values between fields without any error.
     */
    protected PaymentInfo(Parcel in) {
        cpBillNo = in.readString();
        extraInfo = in.readString();
        orderAmount = in.readString();
        roleId = in.readString();
        roleLevel = in.readString();
        roleName = in.readString();
        serverId = in.readString();
        subject = in.readString();
        subjectId = in.readString();
        uid = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR; the platform uses it to rebuild single objects and
     * arrays from a Parcel.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout; a field added here has to be read at the same position
        // in the Parcel constructor.
        dest.writeString(cpBillNo);
        dest.writeString(extraInfo);
        dest.writeString(orderAmount);
        dest.writeString(roleId);
        dest.writeString(roleLevel);
        dest.writeString(roleName);
        dest.writeString(serverId);
        dest.writeString(subject);
        dest.writeString(subjectId);
        dest.writeString(uid);
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getUid() {
        return uid;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
