/*
 * Wraps a bank list response; each OpenBank entry holds only a bank name.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class HeadquartersBank {
    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data {
        public String status;
        public String txt;
        public List<OpenBank> allBanks;

    }

    public class OpenBank{
        public String bankname;

    }
}
