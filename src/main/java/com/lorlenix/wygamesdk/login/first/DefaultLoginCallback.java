/*
 * Gives LoginContract.LoginCallback a concrete type; it has no methods to implement.
 */
package com.lorlenix.wygamesdk.login.first;

public class DefaultLoginCallback implements LoginContract.LoginCallback {
}
