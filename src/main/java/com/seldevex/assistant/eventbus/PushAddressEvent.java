package com.seldevex.assistant.eventbus;

import com.seldevex.assistant.domain.AddressBean;

import java.util.ArrayList;

/**
 * The push places saved on SelectPushAddressActivity, for PostTaskActivity. Posted in this type: a bare
 * ArrayList reached every ArrayList subscriber on the bus.
 */
public class PushAddressEvent {
    public final ArrayList<AddressBean> list;

    public PushAddressEvent(ArrayList<AddressBean> list) {
        this.list = list;
    }
}
