/*
 * Describes one order to be created: amount, game-side order id and extra info, item name and id,
 * and the role and server buying it. All nine fields are Strings with snake_case names, held and
 * returned unchanged.
 */
package com.lorlenix.wygamesdk.bean.req.ReqCreateOrder;

public class ReqCreateOrder {
    private String amount;
    private String cp_extra_info;
    private String cp_order_id;
    private String item;
    private String item_id;
    private String role_id;
    private String role_level;
    private String role_name;
    private String server;

    public String getAmount() {
        return amount;
    }

    /**
     * Accessor names keep the field underscores, as in getCp_extra_info, so property names taken
     * from them match the field names.
     */
    public String getCp_extra_info() {
        return cp_extra_info;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getItem() {
        return item;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getRole_id() {
        return role_id;
    }

    /**
     * role_level and server correspond by name to roleLev and gameServerId in RoleInfo, so values
     * have to be copied across field by field.
     */
    public String getRole_level() {
        return role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer() {
        return server;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCp_extra_info(String cp_extra_info) {
        this.cp_extra_info = cp_extra_info;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
