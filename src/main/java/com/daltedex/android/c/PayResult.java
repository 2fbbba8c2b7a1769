package com.daltedex.android.c;

/**
 * Alipay's answer: fields written as key={value}, parted by ';' (resultStatus, result, memo);
 * the status and the result are kept.
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";

    public PayResult(String rawResult) {
        for (String field : rawResult.split(";")) {
            int start = field.indexOf("={");
            int end = field.lastIndexOf("}");
            if (start < 0 || end < start) {
                continue;
            }
            String key = field.substring(0, start);
            String value = field.substring(start + 2, end);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

}
