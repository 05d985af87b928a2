/*
 * Holds the force and type strings of one entry in a login answer's actions list, both kept as raw
 * text.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

public class ResulLoginActions {
    private String force;
    private String type;

    public String getForce() {
        return force;
    }

    public String getType() {
        return type;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setType(String type) {
        this.type = type;
    }
}
