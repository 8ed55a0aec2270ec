// Stand-in for RongCloud IM 2.x's Conversation (io.rong.imlib.model), which can't be had here:
// only its types of conversation are used.
package io.rong.imlib.model;

public final class Conversation {

    private Conversation() {
    }

    public enum ConversationType {
        PRIVATE
    }
}
