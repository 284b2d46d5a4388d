package com.seldevex.assistant.eventbus;

/**
 * Result for the audition-invite and course editors, named by msg; carries the edited HTML.
 */
public class ListenInviteEventbus {
    private String msg;
    private String htmlContent;

    public ListenInviteEventbus(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }
}
