package com.lorlenix.wygamesdk.subscribe.MqttLibs.connect;

import android.text.TextUtils;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

public class ConnectCommand {
    private String server;
    private int port = 1883;
    private String clientId;
    private String userName;
    private String password;
    private int keepAlive = 60;
    private int timeout = 30;
    private boolean cleanSession = true;
    private boolean traceEnabled;
    private MqttCallback messageListener;

    public ConnectCommand setServer(String server) {
        this.server = server;
        return this;
    }

    public ConnectCommand setPort(int port) {
        this.port = port;
        return this;
    }

    public ConnectCommand setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ConnectCommand setUserNameAndPassword(String userName, String password) {
        this.userName = userName;
        this.password = password;
        return this;
    }

    public ConnectCommand setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public ConnectCommand setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public ConnectCommand setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
        return this;
    }

    public ConnectCommand setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
        return this;
    }

    public ConnectCommand setMessageListener(MqttCallback messageListener) {
        this.messageListener = messageListener;
        return this;
    }

    public String getServerUri() {
        return "tcp://" + server + ":" + port;
    }

    public String getClientId() {
        // A null id becomes "", so this getter never returns null.
        return clientId == null ? "" : clientId;
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public MqttCallback getMessageListener() {
        return messageListener;
    }

    public MqttConnectOptions getOptions() {
        // A new options object on each call, so later setter calls don't change one already
        // returned.
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(cleanSession);
        options.setKeepAliveInterval(keepAlive);
        options.setConnectionTimeout(timeout);
        // A null or empty user name or password is left out of the options rather than sent empty.
        if (!TextUtils.isEmpty(userName)) {
            options.setUserName(userName);
        }
        if (!TextUtils.isEmpty(password)) {
            options.setPassword(password.toCharArray());
        }
        return options;
    }
}
