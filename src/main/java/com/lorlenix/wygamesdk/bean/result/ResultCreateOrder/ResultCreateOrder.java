/*
 * Holds a created order's id and its list of ResultCreateOrderPaymentMethod entries, and supports
 * Java serialization.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing
 * fields stops older serialized copies from being read. Serializing throws if the list or any
 * element in it is not serializable.
 */
public class ResultCreateOrder implements Serializable {

    private String id;
    private List<ResultCreateOrderPaymentMethod> pay_method;

    public String getId() {
        return id;
    }

    public List<ResultCreateOrderPaymentMethod> getPay_method() {
        return pay_method;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPay_method(List<ResultCreateOrderPaymentMethod> pay_method) {
        this.pay_method = pay_method;
    }
}
