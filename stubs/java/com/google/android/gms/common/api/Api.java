// Stand-in for Google Play services' Api (com.google.android.gms.common.api), which can't be had
// here: names an API a GoogleApiClient is built with. It reaches no service.
package com.google.android.gms.common.api;

public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }
}
