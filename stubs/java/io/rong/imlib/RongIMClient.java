// Stand-in for RongCloud IM 2.x's RongIMClient (io.rong.imlib), which can't be had here: the
// callback RongIM.connect answers through.
package io.rong.imlib;

public final class RongIMClient {

    private RongIMClient() {
    }

    /** Why a connection failed (the stand-in never fails one). */
    public enum ErrorCode {
        UNKNOWN
    }

    public abstract static class ConnectCallback {

        /** The token is not valid: the app must get a new one. */
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
