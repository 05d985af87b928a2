/*
 * Background colour and alpha from a message style, kept as the strings received; each is null
 * when absent.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

public class MqttMessageStyleBackGround {
    private String color;
    private String alpha;

    public String getColor() {
        return color;
    }

    public String getAlpha() {
        return alpha;
    }
}
