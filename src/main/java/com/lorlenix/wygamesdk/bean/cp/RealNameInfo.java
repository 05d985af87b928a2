/*
 * Mutable pair of a person's name and identity card number with plain accessors.
 */
package com.lorlenix.wygamesdk.bean.cp;

public class RealNameInfo {
    private String name;
    private String idCard;

    public RealNameInfo(String name, String idCard) {
        this.name = name;
        this.idCard = idCard;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setName(String name) {
        this.name = name;
    }
}
