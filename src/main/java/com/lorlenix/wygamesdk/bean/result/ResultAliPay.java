package com.lorlenix.wygamesdk.bean.result;

import java.util.Map;

// The result map the Alipay SDK hands back from payV2.
public class ResultAliPay {
    private String resultStatus;

    public ResultAliPay(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
