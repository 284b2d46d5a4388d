/*
 * Named option; the sole constructor overwrites select's false default.
 */
package com.seldevex.assistant.domain;

public class SignUpItem {
    public String name;
    public boolean select=false;

    public SignUpItem(String name, boolean select) {
        this.name = name;
        this.select = select;
    }
}
