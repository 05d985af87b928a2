/*
 * Holds one payment method as six strings (logo, name, note, order_url, popup and type), stored
 * and returned without checks. Implementing Serializable lets an instance go into an Intent extra
 * or any Java serialization stream; this works because every field is a String. GlobalConfig keeps
 * four payment-method slots with the same fields except note.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import java.io.Serializable;

public class ResultCreateOrderPaymentMethod implements Serializable {
    private String logo;
    private String name;
    private String note;
    private String order_url;
    /**
     * Kept as text; nothing in this class parses it into a flag.
     */
    private String popup;
    private String type;

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getOrder_url() {
        return order_url;
    }

    public String getPopup() {
        return popup;
    }

    public String getType() {
        return type;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrder_url(String order_url) {
        this.order_url = order_url;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public void setType(String type) {
        this.type = type;
    }
}
