// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): the camera extension
// of the chat input.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {
    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
