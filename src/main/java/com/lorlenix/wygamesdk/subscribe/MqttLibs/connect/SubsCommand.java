package com.lorlenix.wygamesdk.subscribe.MqttLibs.connect;

/**
 * Topics and their QoS levels, matched by index. Both arrays must have the same length.
 */
public class SubsCommand {
    private String[] mTopic;
    private int[] mQos;

    public SubsCommand setmTopic(String[] mTopic) {
        this.mTopic = mTopic;
        return this;
    }

    public SubsCommand setmQos(int[] mQos) {
        this.mQos = mQos;
        return this;
    }

    public String[] getmTopic() {
        return mTopic;
    }

    public int[] getmQos() {
        return mQos;
    }
}
