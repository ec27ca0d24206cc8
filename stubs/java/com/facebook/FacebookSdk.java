// Stand-in for the Facebook SDK: initialisation, which the stand-in does not need.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** Nothing to set up: the stand-in has no app id, network or cache. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
