// Stand-in for RongCloud IM 2.x's RongContext (io.rong.imkit), which can't be had here: the one
// chat context the input providers are made with.
package io.rong.imkit;

public final class RongContext {

    private static final RongContext INSTANCE = new RongContext();

    private RongContext() {
    }

    public static RongContext getInstance() {
        return INSTANCE;
    }
}
