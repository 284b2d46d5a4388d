// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): the picture
// extension of the chat input.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {
    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
