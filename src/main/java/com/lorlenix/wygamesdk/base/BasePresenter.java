/*
 * Presenter contract with one start call.
 */
package com.lorlenix.wygamesdk.base;

public interface BasePresenter {
    void start();
}
