// Stand-in for Google Play services (not served): names an API a GoogleApiClient is built with, O being its options.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
