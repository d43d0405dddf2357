package com.briroza.mall.feature.pay.alipay;

import java.util.Map;

/**
 * The Alipay SDK's result map: resultStatus ("9000" is paid) and result (a JSON string).
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
