/*
 * Single-method listener notified through onExit, taking no arguments.
 */
package com.lorlenix.wygamesdk.result;

public interface OnExitListener {
    void onExit();
}
