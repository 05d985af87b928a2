/*
 * One button of a pushed message: its label and a Click, the action-and-url type MqttMessageBody
 * uses.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

public class MqttMessageButtons {
    private String label;
    private MqttMessageBody.Click click;

    public String getLabel() {
        return label;
    }

    public MqttMessageBody.Click getClick() {
        return click;
    }
}
