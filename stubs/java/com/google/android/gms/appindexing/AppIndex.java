// Stand-in for Google App Indexing's AppIndex (com.google.android.gms.appindexing), which can't be
// had here: start and end keep which action is being viewed; nothing is sent anywhere.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    private AppIndex() {
    }

    public static final class AppIndexApi {

        private static Action sViewing;

        private AppIndexApi() {
        }

        public static synchronized void start(GoogleApiClient client, Action action) {
            sViewing = action;
        }

        public static synchronized void end(GoogleApiClient client, Action action) {
            sViewing = null;
        }
    }
}
