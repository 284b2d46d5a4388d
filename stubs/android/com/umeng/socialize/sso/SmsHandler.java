// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. The SMS handler: nothing to register.
package com.umeng.socialize.sso;

public class SmsHandler {
    public void addToSocialSDK() {
    }
}
