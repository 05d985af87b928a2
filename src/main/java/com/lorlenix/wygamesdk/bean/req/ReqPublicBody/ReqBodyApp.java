/*
 * Shared app part used by the register, password-reset, SMS-code, app-list and open/close request
 * bodies: bundle id, id, name, package id and version as strings.
 */
package com.lorlenix.wygamesdk.bean.req.ReqPublicBody;

public class ReqBodyApp {
    private String bundle_id;
    private String id;
    private String name;
    /**
     * Kept apart from bundle_id; neither string is checked.
     */
    private String package_id;
    private String version;

    public String getBundle_id() {
        return bundle_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackage_id() {
        return package_id;
    }

    public String getVersion() {
        return version;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
