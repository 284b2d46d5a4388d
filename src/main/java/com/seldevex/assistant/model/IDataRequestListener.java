/*
 * Success callback for a model request; the payload type depends on the caller, so receivers cast
 * it.
 */
package com.seldevex.assistant.model;

public interface IDataRequestListener {
    void loadSuccess(Object data);
}
