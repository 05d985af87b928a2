/*
 * Holds only the account name returned by a password reset.
 */
package com.lorlenix.wygamesdk.bean.result.ResultResetPwd;

public class ResultResetPwdUser {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
