/*
 * Generic callback with the same result-or-failure-message shape as ICallBack.
 */
package com.lorlenix.wygamesdk.result;

public interface IResult<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
