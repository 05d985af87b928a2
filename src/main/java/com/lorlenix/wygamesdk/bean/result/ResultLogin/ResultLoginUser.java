/*
 * One user record from a login answer: id, name, password, token and creation time. All are kept
 * as strings with no parsing, so a numeric id or a date in created must be converted by the
 * caller.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

public class ResultLoginUser {
    private String created;
    private String id;
    private String name;
    private String password;
    private String token;

    public String getCreated() {
        return created;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
