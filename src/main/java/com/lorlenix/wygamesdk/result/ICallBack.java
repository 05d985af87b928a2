/*
 * Generic callback delivering either a typed result or a failure message.
 */
package com.lorlenix.wygamesdk.result;

public interface ICallBack<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
