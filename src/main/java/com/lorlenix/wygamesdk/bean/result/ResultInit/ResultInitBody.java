/*
 * Bundles several nested result objects (api list, config, device, server and extend) with a list
 * of actions and three plain strings for status, errmsg and url. Every field is null until set,
 * and nothing here checks status against errmsg. Callers reading nested values must therefore test
 * each level for null.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

import java.util.List;

public class ResultInitBody {
    /**
     * actions stays null rather than empty when never set, so check it for null before iterating.
     */
    private List<ResultInitActions> actions;
    private ResultInitApiList api_list;
    private ResultInitConfig config;
    private ResultInitDevice device;
    private String errmsg;
    private Extend extend;
    private ResultInitServer server;
    /**
     * status is a String, not a number, so comparisons against it must be text comparisons.
     */
    private String status;
    private String url;

    public List<ResultInitActions> getActions() {
        return actions;
    }

    public ResultInitApiList getApi_list() {
        return api_list;
    }

    public ResultInitConfig getConfig() {
        return config;
    }

    public ResultInitDevice getDevice() {
        return device;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Extend getExtend() {
        return extend;
    }

    public ResultInitServer getServer() {
        return server;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setActions(List<ResultInitActions> actions) {
        this.actions = actions;
    }

    public void setApi_list(ResultInitApiList api_list) {
        this.api_list = api_list;
    }

    public void setConfig(ResultInitConfig config) {
        this.config = config;
    }

    public void setDevice(ResultInitDevice device) {
        this.device = device;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    public void setServer(ResultInitServer server) {
        this.server = server;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The aliyun field in Extend is typed as ResultInitExtend.ExtendBean.AliyunBean. getAliyun
     * therefore returns an object of that other class, not of the AliyunBean nested just below.
     */
    public static class Extend {
        private ResultInitExtend.ExtendBean.AliyunBean aliyun;

        public ResultInitExtend.ExtendBean.AliyunBean getAliyun() {
            return aliyun;
        }

        public void setAliyun(ResultInitExtend.ExtendBean.AliyunBean aliyun) {
            this.aliyun = aliyun;
        }

        /**
         * Holds one one_click_secret string with a plain getter and setter.
         */
        public static class AliyunBean {
            private String one_click_secret;

            public String getOne_click_secret() {
                return one_click_secret;
            }

            public void setOne_click_secret(String one_click_secret) {
                this.one_click_secret = one_click_secret;
            }
        }
    }
}
