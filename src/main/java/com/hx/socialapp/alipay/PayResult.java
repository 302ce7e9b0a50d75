/*
 * Copies two entries from the payment result map into fields; a key missing from the map leaves
 * that field null.
 */
package com.hx.socialapp.alipay;

import java.util.Map;

/**
 * 支付宝PayTask.payV2返回的支付结果，resultStatus 9000成功 8000处理中
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Example: status 9000 and result "x" print as resultStatus={9000};result={x}.
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
