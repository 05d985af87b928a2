/*
 * View contract that receives its presenter of type T.
 */
package com.lorlenix.wygamesdk.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
