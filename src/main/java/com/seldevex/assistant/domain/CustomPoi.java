/*
 * Pairs an AMap search PoiItem with a selection flag, both set by the constructor and mutable
 * afterwards.
 */
package com.seldevex.assistant.domain;

import com.amap.api.services.core.PoiItem;

public class CustomPoi {

    public CustomPoi(boolean isSelect, PoiItem poiItem){
        this.isSelect=isSelect;
        this.poiItem=poiItem;
    }

    public boolean isSelect;

    public  PoiItem poiItem;
}
