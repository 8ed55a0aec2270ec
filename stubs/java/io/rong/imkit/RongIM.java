// Stand-in for RongCloud IM 2.x's RongIM (io.rong.imkit), which can't be had here: it reaches no
// chat service. connect answers on the main thread: onSuccess for a non-empty token (the stand-in
// has no token registry, so the token itself is the user id it answers), onTokenIncorrect for an
// empty or null one. startPrivateChat keeps the conversation it opened (readable through the
// static getters below) and asks the registered UserInfoProvider who the peer is, as the chat
// screen would.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.Map;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public final class RongIM {

    /** Answers who a user is, for the chat screens. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM INSTANCE = new RongIM();

    private static volatile UserInfoProvider sUserInfoProvider;
    private static volatile boolean sCacheUserInfo;
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> sExtendProviders =
            new EnumMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>(Conversation.ConversationType.class);

    private static volatile String sConnectedUserId;
    private static volatile Conversation.ConversationType sLastConversationType;
    private static volatile String sLastTargetId;
    private static volatile String sLastTitle;
    private static volatile UserInfo sLastUserInfo;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    callback.onTokenIncorrect();
                } else {
                    sConnectedUserId = token;
                    callback.onSuccess(token);
                }
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type,
                                                   InputProvider.ExtendProvider[] providers) {
        synchronized (sExtendProviders) {
            sExtendProviders.put(type, providers);
        }
    }

    /** Opens the private chat with targetId: kept as the last conversation opened. */
    public void startPrivateChat(Context context, String targetId, String title) {
        UserInfoProvider provider = sUserInfoProvider;
        UserInfo peer = provider != null && targetId != null ? provider.getUserInfo(targetId) : null;
        sLastConversationType = Conversation.ConversationType.PRIVATE;
        sLastTargetId = targetId;
        sLastTitle = title;
        sLastUserInfo = peer;
    }

    /** The target id of the last chat opened, or null. */
    public static String getLastTargetId() {
        return sLastTargetId;
    }

    /** The title of the last chat opened, or null. */
    public static String getLastTitle() {
        return sLastTitle;
    }

    /** What the UserInfoProvider answered for the last chat's peer, or null. */
    public static UserInfo getLastUserInfo() {
        return sLastUserInfo;
    }
}
