// Stand-in for RongCloud IM 2.x's CameraInputProvider (io.rong.imkit.widget.provider), which
// can't be had here: the chat screen's "take a photo" input.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
