// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api), which
// can't be had here: it keeps the APIs it was built with and whether it was told to connect, and
// reaches no service.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleApiClient {

    private final List<Api> mApis;
    private boolean mConnected;

    private GoogleApiClient(List<Api> apis) {
        mApis = Collections.unmodifiableList(new ArrayList<Api>(apis));
    }

    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public static final class Builder {

        private final List<Api> mApis = new ArrayList<Api>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mApis);
        }
    }
}
