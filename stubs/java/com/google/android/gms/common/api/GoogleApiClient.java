// Stand-in for Google Play services common.api: a client that only carries its Context; there is no service to connect to.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private final Context context;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    /** Nothing to connect to: stand-in calls answer from the device directly. */
    public void connect() {
    }

    public Context getContext() {
        return context;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Every stand-in API is always available, so the choice is not recorded. */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
