/*
 * Carries the fields of a payment-initialisation request: the order (bill number, amount, subject,
 * type, channel, test and coin flags), the role and server it is for, and user and device
 * identifiers. Every field is a String that starts null and is set and read back unchanged, so
 * formatting and validation of values such as the amount fall to whoever fills it.
 */
package com.lorlenix.wygamesdk.bean.req;

public class ReqAlipayInitBody {
    //订单编号
    private String cpBillNo;
    //充值订单金额
    private String orderAmount;
    //额外信息
    private String extraInfo;
    //商品名称
    private String subject;
    //是否虚拟币
    private String isCoin;
    //是否测试
    private String isTest;
    //订单平台
    private String orderPlatform;
    //备注
    private String remark;
    //订单类型
    private String orderType;
    //充值渠道
    private String payType;
    //区服Id
    private String serverId;
    //角色ID
    private String roleId;
    //角色级别
    private String roleLevel;
    //角色名称
    private String roleName;
    //User ID
    private String uid;
    //Device ID
    private String tdid;
    //android id
    private String androidid;
    //mac地址
    private String mac;

    public String getAndroidid() {
        return androidid;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * isCoin and isTest are text flags rather than booleans, so the values their readers expect
     * have to be agreed outside this class.
     */
    public String getIsCoin() {
        return isCoin;
    }

    public String getIsTest() {
        return isTest;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Returned exactly as stored, so an amount such as "6.00" keeps its decimal text; nothing here
     * converts it to a number.
     */
    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderPlatform() {
        return orderPlatform;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPayType() {
        return payType;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * Named roleLevel here, while RoleInfo calls its level roleLev, so copying between the two
     * needs an explicit mapping.
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * The server is serverId here and gameServerId in RoleInfo.
     */
    public String getServerId() {
        return serverId;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * tdid, androidid and mac sit beside uid so one request names both the account and the device.
     */
    public String getTdid() {
        return tdid;
    }

    public String getUid() {
        return uid;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIsCoin(String isCoin) {
        this.isCoin = isCoin;
    }

    public void setIsTest(String isTest) {
        this.isTest = isTest;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderPlatform(String orderPlatform) {
        this.orderPlatform = orderPlatform;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public void setTdid(String tdid) {
        this.tdid = tdid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
