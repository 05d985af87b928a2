/*
 * Role part of a role report with id, level, name and server strings plus an extend map for
 * further values.
 */
package com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo;

import java.util.Map;

public class ReqSendRoleInfo {
    /**
     * Values are typed Object, so any kind can sit under a key; the map is stored by reference.
     */
    private Map<String, Object> extend;
    private String id;
    private String level;
    private String name;
    private String server;

    public Map<String, Object> getExtend() {
        return extend;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getServer() {
        return server;
    }

    public void setExtend(Map<String, Object> extend) {
        this.extend = extend;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
