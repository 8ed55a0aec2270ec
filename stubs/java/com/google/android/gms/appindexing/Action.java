// Stand-in for Google App Indexing's Action (com.google.android.gms.appindexing), which can't be
// had here: keeps what the app says it is viewing.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String mType;
    private final String mTitle;
    private final Uri mWebUrl;
    private final Uri mAppUri;

    private Action(String type, String title, Uri webUrl, Uri appUri) {
        mType = type;
        mTitle = title;
        mWebUrl = webUrl;
        mAppUri = appUri;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action(type, title, webUrl, appUri);
    }
}
