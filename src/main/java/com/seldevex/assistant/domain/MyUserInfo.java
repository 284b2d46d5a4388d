package com.seldevex.assistant.domain;

/**
 * Reply of the login and profile requests ({code, data}), and also the process-wide holder of
 * the logged-in teacher's UserData. The holder always returns a UserData, an empty one before
 * login, so screens may read it unchecked.
 */
public class MyUserInfo {
    private static MyUserInfo instance;

    private String code;
    private UserData data;

    public static synchronized MyUserInfo getInstance() {
        if (instance == null) {
            instance = new MyUserInfo();
            instance.setData(null);
        }
        return instance;
    }

    public String getCode() {
        return code;
    }

    public UserData getData() {
        return data;
    }

    /**
     * null is replaced by an empty UserData.
     */
    public void setData(UserData data) {
        this.data = data != null ? data : new UserData();
    }

    public UserData getUserData() {
        return data;
    }
}
