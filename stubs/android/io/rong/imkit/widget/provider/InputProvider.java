// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): chat input providers
// (kept, never shown).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
    protected final RongContext context;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public abstract static class MainInputProvider extends InputProvider {
        public MainInputProvider(RongContext context) {
            super(context);
        }
    }

    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
