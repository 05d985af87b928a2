package com.lorlenix.wygamesdk.subscribe.MqttLibs.connect;

/**
 * The single topic to unsubscribe from.
 */
public class UnsubCommand {
    private String topic;

    public UnsubCommand setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public String getTopic() {
        return topic;
    }
}
