// Stand-in for RongCloud IM 2.x's UserInfo (io.rong.imlib.model), which can't be had here: who a
// chat peer is (id, name, avatar), as the app's UserInfoProvider tells it.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private final String mUserId;
    private final String mName;
    private final Uri mPortraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        mUserId = userId;
        mName = name;
        mPortraitUri = portraitUri;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getName() {
        return mName;
    }

    public Uri getPortraitUri() {
        return mPortraitUri;
    }
}
