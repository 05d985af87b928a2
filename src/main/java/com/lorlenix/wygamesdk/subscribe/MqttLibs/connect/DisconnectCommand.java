package com.lorlenix.wygamesdk.subscribe.MqttLibs.connect;

public class DisconnectCommand {
    private long quiesceTimeout = 30000;

    // time in milliseconds to let pending work finish before disconnecting
    public DisconnectCommand setQuiesceTimeout(long quiesceTimeout) {
        this.quiesceTimeout = quiesceTimeout;
        return this;
    }

    public long getQuiesceTimeout() {
        return quiesceTimeout;
    }
}
