package com.galvobex.teacher.assistant.leaflet.adapter;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading listener that callers subclass, overriding only the callbacks they need.
 */
public class CusImageLoadingListener extends SimpleImageLoadingListener {
}
