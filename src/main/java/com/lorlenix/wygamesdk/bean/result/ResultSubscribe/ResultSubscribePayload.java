package com.lorlenix.wygamesdk.bean.result.ResultSubscribe;

import java.util.List;

/**
 * Connection settings for the push channel that GlobalConfig groups under mqtt: host ip and port,
 * client_id, username and password, keep_alive and a list of topics. Port and keep_alive arrive as
 * strings and must be parsed to numbers before a client can use them. The topics list is returned
 * as the same object that was set.
 */
public class ResultSubscribePayload {
    private String client_id;
    private String ip;
    private String keep_alive;
    private String password;
    private String port;
    private List<ResultSubscribePayloadTopics> topics;
    private String type;
    private String username;

    public String getClient_id() {
        return client_id;
    }

    public String getIp() {
        return ip;
    }

    public String getKeep_alive() {
        return keep_alive;
    }

    public String getPassword() {
        return password;
    }

    public String getPort() {
        return port;
    }

    public List<ResultSubscribePayloadTopics> getTopics() {
        return topics;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setKeep_alive(String keep_alive) {
        this.keep_alive = keep_alive;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setTopics(List<ResultSubscribePayloadTopics> topics) {
        this.topics = topics;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
