// Stand-in for Google Play services common.api: a result delivered later to a callback.
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
