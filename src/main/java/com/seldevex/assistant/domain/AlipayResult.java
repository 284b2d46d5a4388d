/*
 * Keeps only the text between the first '{' and the last '}' of the resultStatus part of a
 * semicolon-separated payment result.
 */
package com.seldevex.assistant.domain;

/**
 * Result string of an Alipay payment: resultStatus={9000};memo={...};result={...}.
 * "9000" means paid.
 */
public class AlipayResult {
    /**
     * Stays null when no part starts with resultStatus=.
     */
    private String resultStatus;

    public AlipayResult(String raw) {
        for (String part : raw.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
