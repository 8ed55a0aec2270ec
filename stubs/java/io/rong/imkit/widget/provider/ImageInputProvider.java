// Stand-in for RongCloud IM 2.x's ImageInputProvider (io.rong.imkit.widget.provider), which can't
// be had here: the chat screen's "send a picture" input.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {

    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
