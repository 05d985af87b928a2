/*
 * Single-method listener whose onLogout takes no arguments and returns nothing.
 */
package com.lorlenix.wygamesdk.result;

public interface SwitchAccountListener {
    void onLogout();
}
