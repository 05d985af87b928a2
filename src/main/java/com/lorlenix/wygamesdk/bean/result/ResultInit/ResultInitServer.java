/*
 * Server section of the init answer. saveInitResult copies env into runEnv and envMode, version
 * into serverVersion and timestamp into GlobalConfig.timestamp, turning null into "". An env of
 * exactly "test", together with onCreate's isTest flag, turns on test mode.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitServer {
    private String env;
    private String timestamp;
    private String version;

    public String getEnv() {
        return env;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
