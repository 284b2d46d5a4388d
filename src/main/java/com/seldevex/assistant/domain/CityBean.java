package com.seldevex.assistant.domain;

import java.io.Serializable;

/**城市选择*/

public class CityBean implements Serializable {

    /** 名称*/
    public String text;
    /** value*/
    public String value;
}
