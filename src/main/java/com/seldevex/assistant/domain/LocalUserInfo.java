/*
 * Bundles a user's name, id and head image URL, all set through the constructor.
 */
package com.seldevex.assistant.domain;

public class LocalUserInfo {

    public LocalUserInfo(String name, String userId, String headUrl){
        this.name=name;
        this.userId=userId;
        this.headUrl=headUrl;
    }

    public String name;
    public String userId;
    public String headUrl;
}
