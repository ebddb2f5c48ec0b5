/*
 * Splits the raw reply on ";" and keeps the text between "key={" and the last "}" of each part.
 * Parts with other keys are ignored, and an empty or null reply leaves all three fields null.
 */
package com.jalvanex.lapin.helper;

import android.text.TextUtils;

/**
 * The Alipay SDK's pay reply, "resultStatus={..};memo={..};result={..}", split into its three
 * parts ("9000" is paid, "6001" cancelled).
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result because "resultStatus={..}" also starts with
            // "result" and would otherwise be stored as result.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    /**
     * For "memo={ok}" and key "memo" this returns "ok". A part without the "key={" prefix, or
     * without a "}" after it, gives "" rather than null.
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
