/*
 * Generic holder that pairs a status and an error message with a payload of type T, so one class
 * can carry data of different types. Nothing is checked, and each field stays null until set.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultContent<T> {
    private T data;
    private String errmsg;
    private String status;

    public T getData() {
        return data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
