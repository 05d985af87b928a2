/*
 * Wraps a single one_click_secret string in two nested levels, extend and then aliyun. Reading it
 * takes getExtend().getAliyun().getOne_click_secret(), with a null check at each step.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitExtend {

    private ExtendBean extend;

    public ExtendBean getExtend() {
        return extend;
    }

    public void setExtend(ExtendBean extend) {
        this.extend = extend;
    }

    public static class ExtendBean {
        private AliyunBean aliyun;

        public AliyunBean getAliyun() {
            return aliyun;
        }

        public void setAliyun(AliyunBean aliyun) {
            this.aliyun = aliyun;
        }

        /**
         * ResultInitBody.Extend also uses this AliyunBean type for its aliyun field, so changing
         * it affects both classes.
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
