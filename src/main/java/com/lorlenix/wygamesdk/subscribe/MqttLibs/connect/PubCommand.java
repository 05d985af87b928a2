/*
 * Holds one message to publish: topic, text, QoS (0 unless set) and retained flag, with setters
 * that chain and getters for the publisher.
 */
package com.lorlenix.wygamesdk.subscribe.MqttLibs.connect;

import java.nio.charset.StandardCharsets;

public class PubCommand {
    private String topic;
    private String message = "";
    private int qos;
    private boolean retained;

    public PubCommand setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public PubCommand setMessage(String message) {
        this.message = message;
        return this;
    }

    public PubCommand setQos(int qos) {
        this.qos = qos;
        return this;
    }

    public PubCommand setRetained(boolean retained) {
        this.retained = retained;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public byte[] getPayload() {
        // The text goes out as UTF-8 bytes; with no setMessage call the payload is empty, and a
        // null message throws NullPointerException here.
        return message.getBytes(StandardCharsets.UTF_8);
    }

    public int getQos() {
        return qos;
    }

    public boolean isRetained() {
        return retained;
    }
}
