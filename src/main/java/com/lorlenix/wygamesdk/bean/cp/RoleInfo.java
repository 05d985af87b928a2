/*
 * Holds a game role's id, name, level and server as plain strings, together with the account uid
 * and an open-ended extend map; values are stored and returned as given, with no checks.
 */
package com.lorlenix.wygamesdk.bean.cp;

import java.util.Map;

public class RoleInfo {
    private String roleId;
    private String roleName;
    private String roleLev;
    private String gameServerId;

    private String uid;

    private Map<String, Object> extend;

    public Map<String, Object> getExtend() {
        return extend;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * The level is text, so no numeric range is enforced here.
     */
    public String getRoleLev() {
        return roleLev;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later changes to that map are visible
     * through getExtend.
     */
    public void setExtend(Map<String, Object> extend) {
        this.extend = extend;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
