// Stand-in for RongCloud IM 2.x's InputProvider (io.rong.imkit.widget.provider), which can't be
// had here: ExtendProvider is an extra input of the chat screen (image, camera).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public final class InputProvider {

    private InputProvider() {
    }

    public abstract static class ExtendProvider {

        private final RongContext mContext;

        protected ExtendProvider(RongContext context) {
            mContext = context;
        }
    }
}
