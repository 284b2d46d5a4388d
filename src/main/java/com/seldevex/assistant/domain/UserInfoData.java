package com.seldevex.assistant.domain;

/**
 * Reply of the profile request: {code, data}.
 */
public class UserInfoData {
    private String code;
    private UserData data;

    public String getCode() {
        return code;
    }

    public UserData getData() {
        return data;
    }
}
