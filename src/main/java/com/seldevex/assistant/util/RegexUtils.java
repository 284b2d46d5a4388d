/*
 * Checks that the whole text has the form local@domain with at least one dot in the domain, so
 * "a@b" fails.
 */
package com.seldevex.assistant.util;

public class RegexUtils {

    /** name@domain.tld */
    public static boolean checkEmaile(String email) {
        return email != null && email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
    }
}
