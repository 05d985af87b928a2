/*
 * Request part describing an ad view by count, remark, time and type, each a string set before
 * use.
 */
package com.lorlenix.wygamesdk.bean.req.ReqAdView;

public class ReqAdView {
    /**
     * Count is held as text, not as a number.
     */
    private String count;
    private String remark;
    private String time;
    private String type;

    public String getCount() {
        return count;
    }

    public String getRemark() {
        return remark;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
