/*
 * Integer codes for SDK results covering login, charge, logout, exit, role fetch and init; values
 * 10 through 15 are unassigned.
 */
package com.zalnevex.open.support;

public interface ISDKEventCode {

    int CODE_LOGIN_SUCCESS      = 1;
    int CODE_CHARGE_SUCCESS     = 2;

    int CODE_LOGOUT             = 3;
    int CODE_LOGIN_FAILD        = 4;
    int CODE_CHARGE_FAIL      = 5;
    int CODE_CHARGE_CANCEL      = 6;
    int CODE_EXIT               = 7;
    int CODE_GET_ROLE_SUCCESS   = 8;
    int CODE_GET_ROLE_FAIL      = 9;

    int CODE_INIT_SUCCESS      = 16;
    int CODE_INIT_FAIL         = 17;

}
