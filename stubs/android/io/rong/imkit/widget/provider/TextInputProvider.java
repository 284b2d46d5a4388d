// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): the text input of
// the chat input.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class TextInputProvider extends InputProvider.MainInputProvider {
    public TextInputProvider(RongContext context) {
        super(context);
    }
}
