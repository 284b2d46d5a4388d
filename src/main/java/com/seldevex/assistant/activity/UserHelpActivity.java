package com.seldevex.assistant.activity;

import com.seldevex.assistant.ConstantUrl;

/**
 * 使用帮助: the help page in a WebView, shown like the agreement.
 */
public class UserHelpActivity extends RegisterAgreeWebView {

    @Override
    protected String getPageTitle() {
        return "使用帮助";
    }

    @Override
    protected String getUrl() {
        return ConstantUrl.JSZS_USER_HELP;
    }
}
