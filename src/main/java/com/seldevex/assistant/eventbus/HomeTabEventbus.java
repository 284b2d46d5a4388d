package com.seldevex.assistant.eventbus;

/**
 * Asks the home tabs to switch or reload: moments, listenInvite, webViewReload.
 */
public class HomeTabEventbus {
    private String msg;
    private String adLogo;

    public HomeTabEventbus(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }
}
