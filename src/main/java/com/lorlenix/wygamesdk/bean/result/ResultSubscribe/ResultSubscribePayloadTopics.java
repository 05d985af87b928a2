/*
 * One push topic: its name, a qos and an unsubscribe value, each kept as text. MQTT
 * quality-of-service levels are 0, 1 or 2, so qos needs parsing before use.
 */
package com.lorlenix.wygamesdk.bean.result.ResultSubscribe;

public class ResultSubscribePayloadTopics {
    private String qos;
    private String topic;
    private String unsubscribe;

    public String getQos() {
        return qos;
    }

    public String getTopic() {
        return topic;
    }

    public String getUnsubscribe() {
        return unsubscribe;
    }

    public void setQos(String qos) {
        this.qos = qos;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUnsubscribe(String unsubscribe) {
        this.unsubscribe = unsubscribe;
    }
}
